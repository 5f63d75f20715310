package address.fragments;

import app.order.address.adapter.DropoffLocationAdapter;

/**
 * Agent row handler of AgentSearchFragment; it holds the fragment.
 */
public class DropoffSelectListener implements DropoffLocationAdapter.OnDropoffSelectedListener {
    public final AgentSearchFragment outer;

    public DropoffSelectListener(AgentSearchFragment outer) {
        this.outer = outer;
    }
}
