package address.fragments;

import app.order.address.adapter.DropoffLocationAdapter;

/**
 * Agent row handler of AgentSearchFragment; it holds the fragment.
 */
public class DropoffSelectListener implements DropoffLocationAdapter.OnDropoffSelectedListener {
    public final AgentSearchFragment fragment;

    public DropoffSelectListener(AgentSearchFragment fragment) {
        this.fragment = fragment;
    }
}
