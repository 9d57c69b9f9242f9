package ssologin;

import android.os.AsyncTask;

/** A background task of the account service (a plain AsyncTask). */
@SuppressWarnings("deprecation")
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
