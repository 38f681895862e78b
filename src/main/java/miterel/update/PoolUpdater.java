/*
 * Checks a JSON manifest of question pool databases, read from the app's assets, against the
 * installed pool and, if the user agrees, installs a pool from the assets. checkForUpdates starts
 * ManifestTask. In the background that task reads the manifest, records the installed pool's state
 * and parses up to two entries. On completion evaluateManifest grades the first entry and
 * showUpdateDialog picks a prompt. A Yes answer calls startDownload, whose PoolDownloadTask copies
 * and unzips the archive, places the personal and question databases in the databases folder, and
 * reports the outcome to the listener. Both tasks share the enclosing updater's status, error,
 * state and progressDialog fields.
 */
package miterel.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.garnoto.hamradioexamtech.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import miterel.model.InstalledPoolInfo;
import miterel.model.PoolManifestEntry;

public class PoolUpdater {
    /**
     * Runs one manifest check. onPreExecute must create a fresh status before doInBackground,
     * because readInstalledPool writes into it and evaluateManifest and showUpdateDialog read it
     * afterwards on the UI thread.
     */
    public class ManifestTask extends AsyncTask<Void, UpdateListener.UpdateState, Void> {
        @Override
        public void onPreExecute() {
            state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
            status = new UpdateListener.UpdateStatus();
            publishProgress(state);
        }

        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_GETTING_MANIFEST);
            try {
                // If the asset can't be read, readManifestAsset returns null. parseManifest then
                // fails inside its own catch and leaves the manifest slots as they were.
                manifestJson = readManifestAsset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_PARSING_MANIFEST);
            // The installed pool is read before parsing and apart from it, so its state is
            // recorded even when the manifest can't be parsed.
            readInstalledPool();
            parseManifest();

            return null;
        }

        @Override
        public void onProgressUpdate(UpdateListener.UpdateState ... args) {
            showProgressMessage(args);
        }

        public void onPostExecute(Void v) {
            finishManifest(v);
        }

        @Override
        public void onCancelled() {
            // Only automatic checks show the progress dialog, so only they have one to dismiss.
            if (!manual) {
                if (progressDialog != null) progressDialog.dismiss();
            }
        }

        // SUB METHODS

        public String readManifestAsset() {
            String assetFilename = context.getResources().getString(R.string.update_manifest_asset_fname);
            String json = null;
            try {
                InputStream is = context.getAssets().open(assetFilename);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // The bytes are decoded as UTF-8. On any IOException the stack trace is printed
                // and null is returned.
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return json;
        }

        public void finishManifest(Void aVoid) {
            if (!manual && progressDialog!=null) progressDialog.dismiss();
            // evaluateManifest must run before showUpdateDialog, which chooses its prompt from the
            // availability set here.
            evaluateManifest();
            showUpdateDialog();
        }

        public void showProgressMessage(UpdateListener.UpdateState ... args) {
            // Every state is forwarded to the listener, while the dialog text changes only for the
            // three states this task publishes.
            if (listener != null) listener.onUpdateState(args[0]);
            if (args.length > 0) {
                if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_NONE) {
                    if (progressDialog != null) progressDialog.setMessage("Setting up request ...");
                } else if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_GETTING_MANIFEST) {
                    if (progressDialog != null) progressDialog.setMessage("Getting manifest ...");
                } else if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_PARSING_MANIFEST) {
                    if (progressDialog != null) progressDialog.setMessage("Parsing manifest ...");
                }
            }
        }
    }

    /**
     * Copies and installs one pool archive. resetPersonal decides whether the user's personal
     * database is deleted before the bundled copy is put in place.
     */
    public class PoolDownloadTask extends AsyncTask<Void, UpdateListener.UpdateState, Void> {
        public Boolean resetPersonal;
        public String poolFileName;

        public PoolDownloadTask(String poolFileName, Boolean resetPersonal) {
            this.resetPersonal = resetPersonal;
            this.poolFileName = poolFileName;
        }

        @Override
        public void onPreExecute() {
            // The status from the manifest check is kept rather than replaced, since startDownload
            // took its filename from it.
            state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
            publishProgress(state);
        }

        /**
         * Copies the pool archive named by poolFileName from the assets into the files folder and
         * unzips it there. It then installs the bundled personal database and copies hamtest.db
         * into the databases folder. Any exception, a failed unzip included, is printed and ends
         * the work early, and onPostExecute then reports a failure.
         */
        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_GETTING_POOL_ARCHIVE);
            InputStream poolFileInputStream = null;
            try {
                int count;
                byte[] data = new byte[10240];
                String appPath = context.getFilesDir().getPath();
                // filesPath is rebuilt from the parent of the files dir, and directoryPath is its
                // sibling databases folder. For a files dir of /a/b/files, filesPath is /a/b/files
                // and directoryPath is /a/b/databases.
                String filesPath = appPath.substring(0, appPath.lastIndexOf("/"));
                filesPath = filesPath + "/files";
                String directoryPath = appPath.substring(0, appPath.lastIndexOf("/"));
                directoryPath = directoryPath + "/databases";
                File destinationFile;
                destinationFile = new File(filesPath, poolFileName);
                // Deleting and recreating the file gives an empty one, so no bytes from an earlier
                // copy remain.
                destinationFile.delete();
                destinationFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(destinationFile, false);

                poolFileInputStream = context.getAssets().open(poolFileName);

                while ((count = poolFileInputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                poolFileInputStream.close();
                publishProgress(UpdateListener.UpdateState.UPDATE_STATE_INFLATING_POOL_ARCHIVE);

                // A zero-length copy skips the unzip, and the install steps after it still run.
                if(destinationFile.length() > 0){
                    try{
                        FileInputStream zipFileStream = new FileInputStream(filesPath + "/" + poolFileName);
                        ZipInputStream zipInFileStream = new ZipInputStream(new BufferedInputStream(zipFileStream));
                        ZipEntry zipEntry;
                        String unzipFilePath;
                        while ((zipEntry = zipInFileStream.getNextEntry()) != null) {
                            unzipFilePath = zipEntry.getName();
                            // Each entry is written under its own name directly in filesPath,
                            // replacing any file of that name.
                            FileOutputStream fileoutputstream = new FileOutputStream(filesPath + "/" + unzipFilePath);
                            while ((count = zipInFileStream.read(data)) != -1) {
                                fileoutputstream.write(data, 0, count);
                            }
                            fileoutputstream.close();
                            zipInFileStream.closeEntry();
                        }
                        zipInFileStream.close();
                    }catch(IOException e){
                        e.printStackTrace();
                        throw e;
                    }
                }

                publishProgress(UpdateListener.UpdateState.UPDATE_STATE_INSTALLING_POOL_ARCHIVE);
                // showUpdateDialog passes true for an unknown or expired installed pool and false
                // when updating a current one.
                if (resetPersonal) {
                    File droppedDb = new File(directoryPath, "personalHamTest.db");
                    droppedDb.delete();
                }
                try {
                    // Copy the bundled personal database into the databases folder
                    File databaseFile = new File(directoryPath, "personalHamTest.db");
                    // The copy only happens when there is no personal file: on a first install or
                    // after the reset above. Otherwise the user's record stays in place.
                    if (!databaseFile.exists()) {
                        // Creates the databases folder in case this is the first file placed
                        // there.
                        databaseFile.getParentFile().mkdirs();
                        InputStream myInput = context.getAssets().open("personalHamTest.db");
                        OutputStream myOutput = new FileOutputStream(databaseFile.getAbsolutePath());
                        // transfer byte to inputfile to outputfile
                        while ((count = myInput.read(data)) > 0) {
                            myOutput.write(data, 0, count);
                        }
                        myOutput.flush();
                        myOutput.close();
                        myInput.close();
                    }
                }
                catch (FileNotFoundException fileNotFound) {
                    // A missing bundled personal file is only printed and does not fail the
                    // install. Other I/O errors reach the outer catch.
                    fileNotFound.printStackTrace();
                }

                File fromFile = new File(filesPath, "hamtest.db");
                File toFile = new File(directoryPath, "hamtest.db");
                FileChannel fromChannel = null;
                FileChannel toChannel = null;

                // A missing hamtest.db reports length 0, so with no extracted file the copy is
                // skipped and no error is set.
                if(fromFile.length() > 0) {
                    try {
                        fromChannel = new FileInputStream(fromFile).getChannel();
                        // Opening a FileOutputStream truncates toFile, so the installed question
                        // database is replaced whole.
                        toChannel = new FileOutputStream(toFile).getChannel();
                        fromChannel.transferTo(0, fromChannel.size(), toChannel);
                    } finally {
                        if (fromChannel != null) {
                            fromChannel.close();
                        }
                        if (toChannel != null) {
                            toChannel.close();
                        }
                    }
                }

            }
            catch (Exception ex) {
                ex.printStackTrace();
                // This single code marks every failure in the task, whichever step threw.
                error = UpdateListener.ErrorCode.UPDATE_ERROR_INSTALL_POOL_ARCHIVE;
            }

            return null;
        }

        @Override
        public void onProgressUpdate(UpdateListener.UpdateState ... args) {
            showInstallProgress(args);
        }

        public void onPostExecute(Void v) {
            finishInstall(v);
        }

        @Override
        public void onCancelled() {
            progressDialog.dismiss();
            if (listener != null) listener.onUpdateState(UpdateListener.UpdateState.UPDATE_STATE_CANCELLED);
        }

        // SUB METHODS

        public void finishInstall(Void aVoid) {
            progressDialog.dismiss();
            // Success is judged only by the shared error field.
            if (listener != null) listener.onUpdateState(error == UpdateListener.ErrorCode.UPDATE_ERROR_NONE
                    ? UpdateListener.UpdateState.UPDATE_STATE_COMPLETE : UpdateListener.UpdateState.UPDATE_STATE_FAILED);
        }

        /**
         * Unlike ManifestTask, progress here goes only to the dialog. The listener hears just the
         * final complete, failed or cancelled state.
         */
        public void showInstallProgress(UpdateListener.UpdateState ... args) {
            if (args.length > 0) {
                if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_NONE) {
                    progressDialog.setMessage("Setting up request ...");
                } else if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_GETTING_POOL_ARCHIVE) {
                    progressDialog.setMessage("Getting question pool ...");
                } else if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_INFLATING_POOL_ARCHIVE) {
                    progressDialog.setMessage("Inflating question pool ...");
                } else if (args[0] == UpdateListener.UpdateState.UPDATE_STATE_INSTALLING_POOL_ARCHIVE) {
                    progressDialog.setMessage("Installing question pool ...");
                }
            }
        }
    }

    // member variables

    public Context context = null;
    /**
     * Supplies the installed pool record read by readInstalledPool.
     */
    public ExamDatabase store = null;
    public UpdateListener listener = null;
    public UpdateListener.UpdateState state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
    public UpdateListener.ErrorCode error = UpdateListener.ErrorCode.UPDATE_ERROR_NONE;

    public ManifestTask manifestTask = null;
    /**
     * When true, no progress dialog is shown and the up-to-date notice is not shown. Each
     * checkForUpdates call sets it.
     */
    public Boolean manual = false;
    public PoolDownloadTask downloadTask = null;
    public UpdateListener.UpdateMode mode = null;
    /**
     * Two slots, matching the two entries parseManifest reads. A slot stays null when the manifest
     * has fewer entries or parsing stopped early; with the first one null, nothing is available.
     */
    public PoolManifestEntry[] manifestEntries = {null, null};
    public UpdateListener.UpdateStatus status = null;
    /**
     * Created once, then reused by later checks and installs.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Raw manifest text, or null if the asset could not be read.
     */
    public String manifestJson = null;

    // public methods

    public PoolUpdater(Context context, ExamDatabase store) {
        this.context = context;
        this.store = store;
    }

    public void cancelTasks() {
        // Tasks are cancelled only while no listener is set. With a listener attached this call
        // does nothing.
        if (listener == null && manifestTask != null) {
            manifestTask.cancel(true);
        }
        if (listener == null && downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    public void checkForUpdates(Boolean manual) {
        this.manual = manual;
        if (!this.manual) {
            if (progressDialog == null) progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Getting updates manifest");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        manifestTask = new ManifestTask();
        manifestTask.execute();
    }

    public void evaluateManifest() {
        // Only the first manifest entry is graded. With now = 1,000,000 s the cutoff is now minus
        // 259,200 s (three days), so 740,800. An entry whose validLastSecs is 700,000 gets
        // AVAIL_NONE. One valid from 900,000 to 1,100,000 with a revision above the installed one
        // gets AVAIL_NEW_CURRENT_ONLY. One starting at 1,200,000 gets AVAIL_NEW_FUTURE_ONLY.
        if (manifestEntries[0] != null) {
            status.availableFilename = manifestEntries[0].filename;
            // Revisions compare build times in epoch milliseconds, while the validity bounds and
            // now are in seconds.
            status.availableRevision = manifestEntries[0].buildUnixEpochMillis;
            long now = System.currentTimeMillis() / 1000;
            long expiredSecs = 3 * 24 * 60 * 60;
            // A case that matches no branch, such as a current entry that is not newer, leaves
            // availability at the AVAIL_NONE default of the status created in onPreExecute.
            if (manifestEntries[0].validLastSecs < (now - expiredSecs)) {
                // older than cutoff
                status.availability = UpdateListener.Availability.AVAIL_NONE;
            } else if (
                    manifestEntries[0].validStartSecs < now && manifestEntries[0].validLastSecs > now &&
                            status.availableRevision > status.installedRevision)
            {
                status.availability = UpdateListener.Availability.AVAIL_NEW_CURRENT_ONLY;
            } else if (manifestEntries[0].validStartSecs > now) {
                status.availability = UpdateListener.Availability.AVAIL_NEW_FUTURE_ONLY;
            }
        } else {
            status.availability = UpdateListener.Availability.AVAIL_NONE;
        }
    }

    /**
     * With no installed record the status keeps its defaults, DATABASE_EXISTING_UNKNOWN and
     * revision 0. Any manifest entry with a positive build time then counts as newer.
     */
    public void readInstalledPool() {
        InstalledPoolInfo inputPool = store.getInstalledPool();
        if (inputPool != null) {
            long now = System.currentTimeMillis() / 1000;
            long expiredSecs = 3 * 24 * 60 * 60;
            status.installedRevision = inputPool.buildUnixEpochMillis;
            if (inputPool.validLastSecs < (now - expiredSecs)) {
                // older than cutoff
                if (inputPool.id == 0) {
                    status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_UNKNOWN;
                } else {
                    status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_EXPIRED;
                }
            } else if (inputPool.validStartSecs < now && inputPool.validLastSecs > now) {
                status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_CURRENT;
            } else if (inputPool.validStartSecs > now) {
                status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_FUTURE;
            }
        }
    }

    public void startDownload(Boolean resetPersonal) {
        if (progressDialog == null) progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Getting updated questions");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The filename is the one evaluateManifest copied from the first manifest entry.
        downloadTask = new PoolDownloadTask(
                status.availableFilename,
                resetPersonal);
        downloadTask.execute();
    }

    public void showUpdateDialog() {
        // An unknown pool always gets the download offer with a personal reset. An expired one
        // gets it only when a current update exists, also with a reset. A current one either
        // updates keeping the personal record or, outside manual mode, is told nothing is new. A
        // future-dated installed pool, or future-only availability, shows no dialog.
        if (status.databaseState == UpdateListener.DatabaseState.DATABASE_EXISTING_UNKNOWN) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            androidx.appcompat.app.AlertDialog dlg = builder.create();
            dlg.setMessage("You must download a question pool database to get started. Would you like to download it now?");
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(true);
                }
            });
            dlg.setCancelable(false);
            dlg.show();
        } else if (status.databaseState == UpdateListener.DatabaseState.DATABASE_EXISTING_EXPIRED) {
            if (status.availability == UpdateListener.Availability.AVAIL_NEW_CURRENT_ONLY) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                androidx.appcompat.app.AlertDialog dlg = builder.create();
                dlg.setMessage("Your existing question pool database has expired. There is a new database available for download. Would you like to download it now?");
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(true);
                    }
                });
                dlg.setCancelable(false);
                dlg.show();
            }
        } else if (status.databaseState == UpdateListener.DatabaseState.DATABASE_EXISTING_CURRENT) {
            if (status.availability == UpdateListener.Availability.AVAIL_NEW_CURRENT_ONLY) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                androidx.appcompat.app.AlertDialog dlg = builder.create();
                dlg.setMessage("There is an updated question pool database available for download. Would you like to download it now?");
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(false);
                    }
                });
                dlg.setCancelable(false);
                dlg.show();
            } else if (status.availability == UpdateListener.Availability.AVAIL_NONE && !manual) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                androidx.appcompat.app.AlertDialog dlg = builder.create();
                dlg.setMessage("Your existing question pool is up to date. There are no updates available.");
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlg.setCancelable(false);
                dlg.show();
            }
        }
    }

    public void parseManifest() {
        try{
            JSONObject reader = null;
            JSONArray jsonArray = null;
            reader  = new JSONObject(manifestJson);
            jsonArray = reader.getJSONArray("databases");
            // At most two entries are read, matching the two slots. Every key is required, so a
            // missing or unconvertible field throws, ends the loop and leaves that slot and any
            // later one untouched. A good first entry with a broken second still fills slot 0.
            for (int index = 0; index < jsonArray.length() && index < 2; index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                PoolManifestEntry entry = new PoolManifestEntry();
                entry.filename = jsonObject.getString("filename");
                entry.schemaVer = jsonObject.getInt("schema_ver");
                entry.schemaRevMajor = jsonObject.getInt("schema_rev_major");
                entry.schemaRevMinor = jsonObject.getInt("schema_rev_minor");
                entry.element = jsonObject.getInt("element");
                entry.licClass = jsonObject.getString("lic_class");
                entry.pool = jsonObject.getString("pool");
                entry.validStartSecs = jsonObject.getLong("valid_start_secs");
                entry.validStartStr = jsonObject.getString("valid_start_str");
                entry.validLastSecs = jsonObject.getLong("valid_last_secs");
                entry.validLastStr = jsonObject.getString("valid_last_str");
                entry.created = jsonObject.getString("created");
                entry.buildYear = jsonObject.getInt("build_year");
                entry.buildDayOfYear = jsonObject.getInt("build_dayofyear");
                entry.buildHour = jsonObject.getInt("build_hour");
                entry.buildSecond = jsonObject.getInt("build_second");
                entry.buildMillis = jsonObject.getInt("build_millis");
                entry.buildUnixEpochMillis = jsonObject.getLong("build_unix_epoch_millis");
                entry.buildStr = jsonObject.getString("build_str");
                manifestEntries[index] = entry;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
