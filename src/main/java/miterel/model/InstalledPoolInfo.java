package miterel.model;

/**
 * The pool installed in hamtest.db, as ExamDatabase.getInstalledPool reads it for PoolUpdater.
 */
public class InstalledPoolInfo {
    public long id;
    public long buildUnixEpochMillis;
    public long validStartSecs;
    public long validLastSecs;
}
