// Stands in for ShareSDK (cn.sharesdk), a sign-in service that no registry serves.
package cn.sharesdk.framework;

/** The signed-in platform user: token, user id (openid), name, gender ("m"/"f") and icon URL. */
public class PlatformDb {

    private String token;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    void fill(String token, String userId, String userName, String userGender, String userIcon) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    void clear() {
        fill(null, null, null, null, null);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
