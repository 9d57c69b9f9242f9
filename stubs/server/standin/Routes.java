package standin;

/** Registers the handlers of each endpoint group; data files need none. */
final class Routes {
    private Routes() {
    }

    static void registerAll() {
        DiscoverServer.registerFailing();
        AccountServer.register();
        CommunityServer.register();
        MeServer.register();
        DiscoverServer.register();
        WikiServer.register();
        CommentServer.register();
        MessageServer.register();
        MarketServer.register();
        ProfileServer.register();
    }
}
