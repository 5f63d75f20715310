/*
 * Fills a SearchLocationActivity's list from a location search response. Each object in the "data"
 * array becomes an Area appended to activity.locations; then the empty view or the result list is
 * shown depending on the list size, and the adapter is notified. On error, a message is shown and
 * the adapter is refreshed without changing visibility. The list is never cleared here, so earlier
 * entries remain.
 */
package app.searchlocation;

import android.view.View;

import core.network.ResponseCallback;
import app.location.model.Area;

import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationCallback implements ResponseCallback
{

    // Objek-objek
    public final SearchLocationActivity activity;

    public SearchLocationCallback(SearchLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(String error, JSONObject response)
    {
        // Tampilkan error
        activity.showMessage(error);

        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(JSONObject response, String message)
    {
        try
        {
            // A missing or null "data" shows the fixed message. An empty array shows no message
            // but still ends with the empty view when the list is empty.
            if (response.has("data") && !response.isNull("data"))
            {
                JSONArray dataArray = response.getJSONArray("data");

                // List-nya
                if (dataArray.length() != 0)
                {
                    for (int i = 0; i < dataArray.length(); i++)
                    {
                        // List "Location"-nya
                        JSONObject objattr = dataArray.getJSONObject(i);
                        // A JSONException at item i leaves items 0 to i-1 in the list, and the
                        // visibility update below still runs.
                        activity.locations.add(new Area(objattr));
                    }
                }
            }
            else activity.showMessage("Lokasi tidak tersedia");
        }
        catch (JSONException e) { activity.showMessage(e.getMessage());}

        // The size check covers the whole list, so earlier entries keep the result list visible
        // even when this response adds nothing.
        if(activity.locations.size()==0)
        {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        }
        else
        {
            activity.emptyView.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.VISIBLE);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
