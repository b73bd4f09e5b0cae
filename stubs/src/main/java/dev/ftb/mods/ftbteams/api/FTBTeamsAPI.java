// Stand-in for FTB Teams' FTBTeamsAPI: the way in to the teams of the running server.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

public final class FTBTeamsAPI {
    private static final API API = new API() {
        @Override
        public boolean isManagerLoaded() { return TeamManagerImpl.INSTANCE != null; }

        @Override
        public TeamManager getManager() { return TeamManagerImpl.INSTANCE; }
    };

    public static API api() { return API; }

    public interface API {
        /** The teams are loaded while a server runs. */
        boolean isManagerLoaded();

        TeamManager getManager();
    }
}
