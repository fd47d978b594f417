// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

final class CalendarRoutes {
    private CalendarRoutes() {
    }

    static void register(RestServer s) {
    }
}
