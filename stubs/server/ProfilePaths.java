package stubs.server;

import com.google.gson.JsonObject;

/**
 * The game backend's profile path (stand-in, see GameServer): /api/user/v3/account/modifyuserinfo changes the
 * nickname (and the avatar, when one is sent) of the user that the app token carries, and answers the user info as
 * it now stands; a blank nickname is refused.
 */
public final class ProfilePaths {
    public static final String MODIFY = "/api/user/v3/account/modifyuserinfo";

    private ProfilePaths() {
    }

    static void register() {
        GameServer.PATHS.put(MODIFY, ProfilePaths::modify);
    }

    static JsonObject modify(GameServer s, GameServer.Call c) {
        JsonObject body = c.json();
        JsonObject info = body.has("userinfo") ? body.getAsJsonObject("userinfo") : new JsonObject();
        String nickname = info.has("nickname") && !info.get("nickname").isJsonNull()
                ? info.get("nickname").getAsString().trim() : "";
        if (nickname.isEmpty()) {
            return GameServer.result(40010, "nickname is empty", null);
        }
        return AccountPaths.withUser(s, c, u -> {
            u.addProperty("nickname", nickname);
            String avatar = info.has("avatar") && !info.get("avatar").isJsonNull() ? info.get("avatar").getAsString() : "";
            if (!avatar.isEmpty()) {
                u.addProperty("avatar", avatar);
            }
            return AccountPaths.userInfo(u);
        });
    }
}
