package app.ui;

/**
 * The key and secret that requests are signed with: the signed-in user's handphone and password,
 * kept in step by UserSession.
 */
public class SigningCredentials {

    public static final SigningCredentials instance = new SigningCredentials();

    public String key;
    public String secret;
}
