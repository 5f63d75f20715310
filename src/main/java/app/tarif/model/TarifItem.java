package app.tarif.model;

import app.tarif.network.CourierService;

/**
 * One row of a tariff list: a courier header (viewType 100) or one of its services.
 */
public class TarifItem {
    public int viewType;
    public String title;
    public int iconRes;
    public CourierService service;
    public boolean selectable;
}
