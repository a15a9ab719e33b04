package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The stand-in server's game center paths: the bottom tabs (/api/game_tab/v1/app/navs) and the operating slots
 * (/api/game_tab/v1/app/pos/grids/&lt;position&gt;: home_popups, gif_pendant). Page, jump and image URLs point back
 * at the host the request was sent to; the icons and posters it names are small PNGs it serves itself.
 */
public final class GameCenterPaths {
    public static final String NAVS = "/api/game_tab/v1/app/navs";
    public static final String POS_GRIDS = "/api/game_tab/v1/app/pos/grids/";
    public static final String[] POSITIONS = {"home_popups", "gif_pendant"};

    private GameCenterPaths() {
    }

    static void register() {
        GameServer.PATHS.put(NAVS, GameCenterPaths::navs);
        for (String position : POSITIONS) {
            GameServer.PATHS.put(POS_GRIDS + position, GameCenterPaths::posGrid);
        }
    }

    private static String host(GameServer.Call call) {
        return "http://" + call.header("host");
    }

    /** Tabs home (page, pull to refresh), teenpatti (page) and invite (a link); invite alone names its two icons. */
    static JsonObject navs(GameServer server, GameServer.Call call) throws IOException {
        String host = host(call);
        JsonArray navs = new JsonArray();
        navs.add(nav(server, host, "home", 1, "Home", "/h5/game_center/home?pull_refresh=1", -1));
        navs.add(nav(server, host, "teenpatti", 2, "Teen Patti", "/h5/game_center/teenpatti", -1));
        navs.add(nav(server, host, "invite", 3, "Invite", "/h5/game_center/invite", 0x4CAF50));
        JsonObject data = new JsonObject();
        data.add("navs", navs);
        return GameServer.result(0, "ok", data);
    }

    private static JsonObject nav(GameServer server, String host, String key, int type, String name, String page,
                                  int rgb) throws IOException {
        JsonObject nav = new JsonObject();
        nav.addProperty("k", key);
        nav.addProperty("type", type);
        nav.addProperty("jump_url", host + page);
        JsonObject names = new JsonObject();
        names.addProperty("en", name);
        nav.add("name_map", names);
        nav.addProperty("icon_unselected", rgb < 0 ? "" : image(server, host, "/files/nav/" + key + ".png", 0x9E9E9E));
        nav.addProperty("icon_selected", rgb < 0 ? "" : image(server, host, "/files/nav/" + key + "_selected.png", rgb));
        return nav;
    }

    /** The slot's first grid: a poster of 280x330 for the popup, 72x72 for the pendant, and its jump URL. */
    static JsonObject posGrid(GameServer server, GameServer.Call call) throws IOException {
        String host = host(call);
        String position = call.path.substring(POS_GRIDS.length());
        boolean popup = position.equals("home_popups");
        JsonObject grid = new JsonObject();
        grid.addProperty("activity_id", position + "_1");
        grid.addProperty("jump_url", host + "/h5/activity/" + position);
        grid.addProperty("landing_type", 1);
        grid.addProperty("image", image(server, host, "/files/pos/" + position + ".png", popup ? 280 : 72,
                popup ? 330 : 72, 0x2196F3));
        JsonArray grids = new JsonArray();
        grids.add(grid);
        JsonObject data = new JsonObject();
        data.add("grids", grids);
        return GameServer.result(0, "ok", data);
    }

    private static String image(GameServer server, String host, String path, int rgb) throws IOException {
        return image(server, host, path, 48, 48, rgb);
    }

    /** Serves a plain PNG of one colour on the path and answers its URL. */
    private static String image(GameServer server, String host, String path, int width, int height, int rgb)
            throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        server.files.put(path, out.toByteArray());
        return host + path;
    }
}
