/*
 * Declares the callback through which PoolUpdater reports progress and outcome, together with the
 * enums and status holder its checks and installs share. DatabaseState and Availability grade the
 * installed pool and the first manifest entry. UpdateStatus carries those grades from the
 * background step to the dialog step.
 */
package miterel.update;

public interface UpdateListener {
    enum UpdateState
    {  // progress states reported by the update tasks to the listener
        UPDATE_STATE_NONE,
        UPDATE_STATE_GETTING_MANIFEST,
        UPDATE_STATE_PARSING_MANIFEST,
        UPDATE_STATE_UPDATES_AVAILABLE,
        UPDATE_STATE_GETTING_POOL_ARCHIVE, // copying the archive
        UPDATE_STATE_INFLATING_POOL_ARCHIVE, // unzipping
        UPDATE_STATE_INSTALLING_POOL_ARCHIVE, // installing

        UPDATE_STATE_COMPLETE,
        UPDATE_STATE_FAILED,
        UPDATE_STATE_NOTHING_TO_DO,

        UPDATE_STATE_CANCELLED
    }

    enum ErrorCode
    { // updater internal errors
        UPDATE_ERROR_NONE,
        UPDATE_ERROR_WATCHDOG,
        UPDATE_ERROR_GET_MANIFEST,
        UPDATE_ERROR_PARSE_MANIFEST,
        UPDATE_ERROR_GET_POOL_ARCHIVE,
        UPDATE_ERROR_INFLATE_POOL_ARCHIVE,
        UPDATE_ERROR_INSTALL_POOL_ARCHIVE,
        UPDATE_ERROR_UNKNOWN
    }

    enum UpdateMode
    {
        UPDATE_CURRENT_KEEP_HISTORY,
        UPDATE_CURRENT_RESET_HISTORY,
        UPDATE_TO_FUTURE_RESET_HISTORY
    }

    enum DatabaseState {
        /**
         * Also the default state, kept when no installed record exists.
         */
        DATABASE_EXISTING_UNKNOWN,
        DATABASE_EXISTING_EXPIRED, // exists but is expired
        DATABASE_EXISTING_CURRENT, // valid now
        DATABASE_EXISTING_FUTURE // not valid yet
    }

    enum Availability {
        AVAIL_NONE,
        AVAIL_NEW_CURRENT_ONLY,
        AVAIL_NEW_CURRENT_AND_FUTURE,
        AVAIL_NEW_FUTURE_ONLY
    }

    /**
     * PoolUpdater creates a new instance for each manifest check. Its defaults describe a device
     * with no installed pool and nothing available.
     */
    class UpdateStatus {
        public DatabaseState databaseState = DatabaseState.DATABASE_EXISTING_UNKNOWN;
        public long installedRevision = 0;
        public Availability availability = Availability.AVAIL_NONE;
        public String availableFilename = "";
        public long availableRevision = 0;
        public long availableValidStart = 0;
        public long availableValidEnd = 0;
        public String availableCreated = "";
        public long installedValidStart = 0;
        public long installedValidEnd = 0;
        public long installedBuildEpoch = 0;
    }

    /**
     * PoolUpdater calls this only from AsyncTask's progress, completion and cancel callbacks,
     * which run on the main thread.
     */
    void onUpdateState(UpdateState state); // reports update progress to the caller
}
