package app.tarif.model;

import java.util.ArrayList;

import app.tarif.network.CourierService;

/**
 * The services of one courier, in the order the price answer lists them.
 */
public class CourierGroup {
    public String courierCode;
    public String courierName;
    public final ArrayList<CourierService> items = new ArrayList<>();

    /**
     * Flattens the groups into rows: each courier's header, then its services. showRadio marks
     * the service rows as selectable.
     */
    public static ArrayList<TarifItem> toTarifItems(ArrayList<CourierGroup> groups, boolean showRadio) {
        ArrayList<TarifItem> rows = new ArrayList<>();
        for (CourierGroup group : groups) {
            TarifItem header = new TarifItem();
            header.viewType = 100;
            header.title = group.courierName;
            rows.add(header);
            for (CourierService service : group.items) {
                TarifItem row = new TarifItem();
                row.title = service.serviceName;
                row.service = service;
                row.selectable = showRadio;
                rows.add(row);
            }
        }
        return rows;
    }
}
