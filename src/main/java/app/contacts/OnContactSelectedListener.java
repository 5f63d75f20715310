/*
 * Host activity callbacks; ContactPhoneFragment reports a picked number and name through
 * onContactSelected.
 */
package app.contacts;

public interface OnContactSelectedListener {
    public void onContactIdChanged(long contactId);

    public void onContactSelected(String phoneNumber, String contactName);
}
