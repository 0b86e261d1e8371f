/*
 * Runs one Socket.IO request and its reply through static state. An init overload records the
 * activity, payload and listener and builds the outgoing, success and error event names.
 * setProgressbar and setNoDataFoundView can then attach views, and callSocketAPI, called directly
 * or through GetSocketAsyncUtils, registers handlers on the application's shared socket, connects
 * it if needed and emits the payload. A reply on the success or error event goes to
 * SuccessListener together with the event name, the action and the lazy-load and internet-error
 * flags, and the per-request handlers are then removed. All state is static, so only one request
 * can be set up at a time, and each init overwrites the names and payload of the one before. When
 * no passphrase is stored, CallPassPharaseEvent asks the server for one and stores it, and the
 * payload is not sent.
 */
package com.ixteza.library.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.helper.ConnectionDetector;
import com.ixteza.library.helper.Constants;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketAsyncInterfaceUtils implements Constants {
    public static String sObjectString = "";
    public static String mFilePath = "";
    public static SuccessListener sListener;
    public static Activity mActivity;
    /**
     * sIsDataReceive is set true when a success or error reply arrives and false on a connect
     * error. sIsInternetError is set true only when callSocketAPI finds no connection, and it is
     * passed to every listener call.
     */
    public static boolean sIsCheckForSolr, sIsDataReceive, sIsInternetError;
    public static boolean sIsProgressViewSet, sIsNoDataFoundViewSet, sIsLazyLoad;
    public static String responseString = "";
    public static String mNextCursor = "";
    private static JSONObject sJsonObjectData;
    private static Socket mSocket;
    private static JSONArray sJsonArray;
    private static View sNoDataFoundMainLayout, sMainLayout;
    private static View mContainerView;
    /**
     * EVENTS_NAME is emitted, EVENTS_SUCCESS and EVENTS_FAIL are listened on, and EVENTS_ACTION
     * holds the bare endpoint. disconnectSocket() removes handlers by these current values, so
     * they must still match the registered names when the reply arrives.
     */
    private static String EVENTS_NAME = "", EVENTS_ACTION = "", EVENTS_SUCCESS = "", EVENTS_FAIL = "";
    private static Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };
    private static Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };
    /**
     * Registered for both connect error and connect timeout. It first reports failure with an
     * empty response, then removes the request handlers, and then updates the views on the UI
     * thread. If sListener or mActivity is null, the NullPointerException is caught and only
     * printed.
     */
    private static Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                sListener.onSuccessListener(false, "", EVENTS_NAME, EVENTS_ACTION, sIsLazyLoad, sIsInternetError);
                sIsDataReceive = false;
                disconnectSocket();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a no-data view attached, the progress bar is hidden and the
                        // server-connection error is shown in the no-data layout. Without one, the
                        // user only sees a toast.
                        if (sIsNoDataFoundViewSet) {
                            if (sIsProgressViewSet) {
                                ProgressUtils.setProgressbar(false);
                            }
                            Utils.NoDataFoundLayout(mActivity, mContainerView, R.drawable.ic_nodata_thumb_down, mActivity.getString(R.string.error_server_connection), "", "", sMainLayout, View.VISIBLE);
                        } else {
                            LogToastUtils.ServerConnectionToast(mActivity, Toast.LENGTH_SHORT);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private static Emitter.Listener onSuccess = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // isDataSuccess ends true only when args[0] exists and its text is not blank. A
            // missing argument throws inside the first try and gives false with resultObject "".
            boolean isDataSuccess = true;
            String resultObject = "";
            try {
                sIsDataReceive = true;
                responseString = args[0].toString();
                resultObject = responseString;
            } catch (Exception e) {
                e.printStackTrace();
                isDataSuccess = false;
            }
            if (isDataSuccess) {
                try {
                    LogToastUtils.ShowVeryLongStringLog(EVENTS_SUCCESS + "===" + resultObject);
                    if (resultObject != null) {
                        // A blank or whitespace-only reply counts as a failure, and the handlers
                        // stay registered because disconnectSocket is not reached on this path.
                        if (resultObject.trim().isEmpty()) {
                            isDataSuccess = false;
                        } else {
                            try {
                                disconnectSocket();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isDataSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isDataSuccess = false;
                }
            }
            // The listener is called directly from this socket callback and is not posted to the
            // UI thread, so UI work inside it must switch threads itself.
            sListener.onSuccessListener(isDataSuccess, resultObject, EVENTS_NAME, EVENTS_ACTION, sIsLazyLoad, sIsInternetError);
        }
    };
    /**
     * Calls sListener once: a non-empty error payload is passed to the listener, an empty one is
     * reported with "" instead.
     */
    private static Emitter.Listener onFail = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // sIsDataReceive is set true on an error reply as well, so it records that a reply
                // came back, not that it succeeded.
                sIsDataReceive = true;
                responseString = args[0].toString();
                final String resultObject = responseString;
                if (responseString != null && !responseString.trim().isEmpty()) {
                    sListener.onSuccessListener(false, resultObject, EVENTS_NAME, EVENTS_ACTION, sIsLazyLoad, sIsInternetError);
                    disconnectSocket();
                } else {
                    sListener.onSuccessListener(false, "", EVENTS_NAME, EVENTS_ACTION, sIsLazyLoad, sIsInternetError);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a no-data view attached, the main layout is hidden and the layout
                        // found by setNoDataFoundView is shown in its place.
                        if (sIsNoDataFoundViewSet) {
                            if (sIsProgressViewSet) {
                                ProgressUtils.setProgressbar(false);
                            }
                            sMainLayout.setVisibility(View.GONE);
                            sNoDataFoundMainLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                disconnectSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registers only the connect-error and timeout handlers and connects if the socket is not
     * already connected. It emits nothing and does not attach the success or error handlers.
     */
    public static void connectSocket() {
        try {
            mSocket = StoreFrontApplication.getSocket();
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event names are built by plain concatenation with no separator. For example, module "cart"
     * and endpoint "Get" give "cartGet", then "cartGet:success" and "cartGet:error". With
     * isCheckForSolr each name gets a "solr:" prefix, giving "solr:cartGet" and
     * "solr:cartGet:success".
     */
    public static void init(Activity mActivity, SuccessListener listener, String moduleName, String apiEndPoint, boolean isCheckForSolr, boolean isLazyLoad, String nextCursor, JSONObject jsonObjectData, JSONArray jsonArray) {
        sListener = listener;
        sJsonObjectData = jsonObjectData;
        sJsonArray = jsonArray;
        SocketAsyncInterfaceUtils.mActivity = mActivity;
        sIsCheckForSolr = isCheckForSolr;
        sIsLazyLoad = isLazyLoad;
        mNextCursor = nextCursor;

        String mEventName = moduleName + apiEndPoint;
        EVENTS_ACTION = apiEndPoint;
        if (isCheckForSolr) {
            EVENTS_NAME = "solr" + ":" + mEventName;
        } else {
            EVENTS_NAME = mEventName;
        }
        if (isCheckForSolr) {
            EVENTS_SUCCESS = "solr" + ":" + mEventName + ":" + "success";
        } else {
            EVENTS_SUCCESS = mEventName + ":" + "success";
        }
        if (isCheckForSolr) {
            EVENTS_FAIL = "solr" + ":" + mEventName + ":" + "error";
        } else {
            EVENTS_FAIL = mEventName + ":" + "error";
        }
        // Clearing the flag means a progress view from an earlier request is ignored, so
        // setProgressbar must be called after this init.
        sIsProgressViewSet = false;
    }

    /**
     * Builds the same names as the first overload but leaves sListener and sIsProgressViewSet as
     * they were, so a listener from an earlier init still receives the replies.
     */
    public static void init(Activity mActivity, String moduleName, String apiEndPoint, boolean isCheckForSolr, boolean isLazyLoad, String nextCursor, JSONObject jsonObjectData, JSONArray jsonArray, String objectString) {
        sJsonObjectData = jsonObjectData;
        sJsonArray = jsonArray;
        SocketAsyncInterfaceUtils.mActivity = mActivity;
        sIsCheckForSolr = isCheckForSolr;
        sIsLazyLoad = isLazyLoad;
        mNextCursor = nextCursor;

        String mEventName = moduleName + apiEndPoint;
        EVENTS_ACTION = apiEndPoint;
        if (isCheckForSolr) {
            EVENTS_NAME = "solr" + ":" + mEventName;
        } else {
            EVENTS_NAME = mEventName;
        }
        if (isCheckForSolr) {
            EVENTS_SUCCESS = "solr" + ":" + mEventName + ":" + "success";
        } else {
            EVENTS_SUCCESS = mEventName + ":" + "success";
        }
        if (isCheckForSolr) {
            EVENTS_FAIL = "solr" + ":" + mEventName + ":" + "error";
        } else {
            EVENTS_FAIL = mEventName + ":" + "error";
        }
        sObjectString = objectString;
    }
    /**
     * Never adds the solr prefix, and it leaves the listener, lazy-load flag and cursor unchanged.
     * For example, module "upload" and endpoint "Image" give "uploadImage", "uploadImage:success"
     * and "uploadImage:error".
     */
    public static void init(Activity mActivity, String moduleName, String apiEndPoint, String apiEndFileExt, JSONObject jsonObjectData, JSONArray jsonArray) {
        sJsonObjectData = jsonObjectData;
        sJsonArray = jsonArray;
        SocketAsyncInterfaceUtils.mActivity = mActivity;
        mFilePath = apiEndFileExt;
        String mEventName = moduleName + apiEndPoint;
        EVENTS_ACTION = apiEndPoint;
        EVENTS_NAME = mEventName;
        EVENTS_SUCCESS = mEventName + ":" + "success";
        EVENTS_FAIL = mEventName + ":" + "error";
    }
    /**
     * Reads mActivity, so an init must run first. isVisible true calls
     * ProgressUtils.setProgressbar(false) and false calls it with true. It also replaces
     * sMainLayout, so whichever of this and setNoDataFoundView runs last sets that view.
     */
    public static void setProgressbar(View view, View mainLayout, boolean isVisible) {

        ProgressUtils.initProgressbar(mActivity, mainLayout, view);
        sMainLayout = view;
        if (isVisible) {
            ProgressUtils.setProgressbar(false);
        } else {
            ProgressUtils.setProgressbar(true);
        }
        sIsProgressViewSet = true;
    }
    /**
     * Same as the overload above, but the progress bar is built from the given activity and no
     * separate main layout is passed.
     */
    public static void setProgressbar(View view, Activity mActivity, boolean isVisible) {

        ProgressUtils.initProgressbar(mActivity, view);
        sMainLayout = view;
        if (isVisible) {
            ProgressUtils.setProgressbar(false);
        } else {
            ProgressUtils.setProgressbar(true);
        }
        sIsProgressViewSet = true;
    }

    /**
     * Builds the no-data view in its hidden state. Name must not be null. The flag is set for a
     * full load and cleared for a lazy one, so init must run first because sIsLazyLoad is read
     * here.
     */
    public static void setNoDataFoundView(View view, View mainLayout, String Name) {
        sMainLayout = view;
        mContainerView = mainLayout;
        Utils.NoDataFoundLayout(mActivity, mainLayout, R.drawable.ic_nodata_thumb_down, mActivity.getString(R.string.message_no) + " " + Name.toLowerCase() + " " + mActivity.getString(R.string.message_found), "", "", view, View.GONE);
        // This view is looked up inside mainLayout, and onFail and onPreExecute later toggle it.
        // For Name "Orders" the message is the message_no string, then " orders ", then the
        // message_found string.
        sNoDataFoundMainLayout = mainLayout.findViewById(R.id.ll_no_data_found_main);
        sIsNoDataFoundViewSet = !sIsLazyLoad;
    }
    /**
     * Passes a null container and looks the no-data layout up in the activity's whole view tree.
     * mContainerView is not updated, so error screens keep using the container from any earlier
     * call.
     */
    public static void setNoDataFoundView(View view,Activity mActivity, String Name) {
        sMainLayout = view;
        Utils.NoDataFoundLayout(mActivity, null, R.drawable.ic_nodata_thumb_down, mActivity.getString(R.string.message_no) + " " + Name.toLowerCase() + " " + mActivity.getString(R.string.message_found), "", "", view, View.GONE);
        sNoDataFoundMainLayout = mActivity.findViewById(R.id.ll_no_data_found_main);
        sIsNoDataFoundViewSet = !sIsLazyLoad;
    }

    public static void callSocketAPI() {
        try {
            // The connection check comes first. Without a connection, no socket handler is
            // registered and nothing is emitted.
            ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
            boolean mIsConnected = connectionDetector.isConnectingToInternet();
            if (mIsConnected) {
                sIsInternetError = false;

                // Handlers are added on every call and removed by disconnectSocket only after a
                // reply or a connect error. The connect and disconnect handlers are never removed
                // here.
                mSocket = StoreFrontApplication.getSocket();
                mSocket.on(Socket.EVENT_CONNECT, onConnect);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.on(EVENTS_SUCCESS, onSuccess);
                mSocket.on(EVENTS_FAIL, onFail);
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
                // The object payload wins. The array is sent only when the object is null, and if
                // both are null nothing is emitted while the handlers stay registered.
                if (sJsonObjectData != null) {
                    String aeskey = StoreSharedPreference.getString("pref_aes_key", "");
                    // Sending needs a stored "pref_aes_key" value. Without one, the request is not
                    // emitted in this call. The listener is later told eventName "set:passphrase"
                    // with isDataSuccess false.
                    if (!aeskey.equals("")) {
                        String jsonSend = sJsonObjectData.toString();
                        LogToastUtils.ShowVeryLongStringLog("Emit " + EVENTS_NAME + "==" + jsonSend);
                        mSocket.emit(EVENTS_NAME, sJsonObjectData);
                    } else {
                        // No AES key stored yet: fetch the passphrase first
                        CallPassPharaseEvent(mActivity, sListener);
                    }
                } else if (sJsonArray != null) {
                    mSocket.emit(EVENTS_NAME, sJsonArray);
                }
            } else {
                // On this path the listener is never called. The user sees only the no-internet
                // screen or a toast.
                sIsInternetError = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sIsNoDataFoundViewSet) {
                            if (sIsProgressViewSet) {
                                ProgressUtils.setProgressbar(false);
                            }
                            Utils.NoDataFoundLayout(mActivity, mContainerView, R.drawable.ic_no_internet_wifi, mActivity.getString(R.string.error_no_internet), "", "", sMainLayout, View.VISIBLE);
                        } else {
                            LogToastUtils.InternetConnectionToast(mActivity, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the request handlers and the connect-error and timeout handlers. The socket
     * stays connected, and the connect and disconnect handlers stay attached. Any exception, for
     * example when no socket has been obtained yet, is ignored.
     */
    public static void disconnectSocket() {
        try {
            mSocket.off(EVENTS_SUCCESS, onSuccess);
            mSocket.off(EVENTS_FAIL, onFail);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the reply names the same way init does, for a request other than the current one.
     * methodName must be the module and endpoint joined without the prefix, for example "cartGet"
     * with isSolr true gives "solr:cartGet:success" and "solr:cartGet:error".
     */
    public static void disconnectSocket(boolean isSolr, String methodName) {
        try {
            LogToastUtils.ShowLog("eventName==" + methodName);
            String successEvent = "";
            if (isSolr) {
                successEvent = "solr" + ":" + methodName + ":" + "success";
            } else {
                successEvent = methodName + ":" + "success";
            }
            String errorEvent = "";
            if (isSolr) {
                errorEvent = "solr" + ":" + methodName + ":" + "error";
            } else {
                errorEvent = methodName + ":" + "error";
            }
            mSocket.off(successEvent, onSuccess);
            mSocket.off(errorEvent, onFail);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the mSocket field, so callSocketAPI or connectSocket must have run first. Otherwise the
     * NullPointerException is caught and printed. It also replaces sListener with the given
     * listener.
     */
    public static void CallPassPharaseEvent(final Activity mActivity, SuccessListener listener) {
        try {
            sListener = listener;
            ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
            boolean mIsConnected = connectionDetector.isConnectingToInternet();
            if (mIsConnected) {
                connectionDetector = new ConnectionDetector(mActivity);
                mIsConnected = connectionDetector.isConnectingToInternet();
                if (mIsConnected) {
                    // Disconnects and timeouts trigger a reconnect, and each connect emits
                    // "set:passphrase" again. None of these handlers is removed later, so they
                    // keep running for the rest of the socket's life.
                    mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                        @Override
                        public void call(Object... data) {
                            mSocket.connect();
                        }
                    });
                    mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                        @Override
                        public void call(Object... data) {
                        }
                    });
                    mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                        @Override
                        public void call(Object... data) {
                            mSocket.connect();
                        }
                    });
                    mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                        @Override
                        public void call(Object... data) {
                            mSocket.emit("set:passphrase");
                        }
                    });
                    mSocket.on("set:passphrase:success", new Emitter.Listener() {
                        @Override
                        public void call(Object... data) {
                            // A null data[0] leaves responseString as "", and new JSONObject("")
                            // then throws. That exception is caught, so nothing is stored and the
                            // listener is not called. A reply without "passphrase" stores the
                            // empty string returned by optString.
                            try {
                                String responseString = "";
                                if (data[0] != null) {
                                    responseString = data[0].toString();
                                }
                                LogToastUtils.ShowVeryLongStringLog("set:passphrase response received");
                                JSONObject jsonObject = new JSONObject(responseString);
                                String passphrase = jsonObject.optString("passphrase");
                                StoreSharedPreference.init(mActivity);
                                StoreSharedPreference.putString("pref_aes_key", passphrase);
                                // EVENTS_NAME is cleared and the listener is told
                                // "set:passphrase". off with only an event name removes every
                                // handler for that event.
                                EVENTS_NAME = "";
                                sListener.onSuccessListener(false, "", "set:passphrase", "", sIsLazyLoad, sIsInternetError);
                                mSocket.off("set:passphrase:success");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // When already connected, the request is emitted at once. Otherwise the
                    // connect handler registered above emits it once the connection succeeds.
                    if (!mSocket.connected()) {
                        mSocket.connect();
                    } else {
                        mSocket.emit("set:passphrase");
                    }
                }
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogToastUtils.InternetConnectionToast(mActivity, Toast.LENGTH_SHORT);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every outcome of a request. isDataSuccess is true only from onSuccess with a
     * non-blank reply, and response is "" for connect errors, blank error replies and the
     * passphrase notice.
     */
    public interface SuccessListener {
        public void onSuccessListener(boolean isDataSuccess, String response, String eventName, String method, boolean isLazyLoad, boolean isInternetError);
    }

    /**
     * Usage order: call an init, optionally attach views, then execute this task. onPreExecute
     * runs on the UI thread and doInBackground runs callSocketAPI off it. The replies arrive later
     * through SuccessListener, not through onPostExecute.
     */
    public static class GetSocketAsyncUtils extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Changes views only when a progress view is attached. A lazy load hides the
                // progress bar, while a full load hides the no-data layout and shows the progress
                // bar. A full load therefore needs setNoDataFoundView to have run, or the
                // NullPointerException is caught.
                if (sIsLazyLoad) {
                    if (sIsProgressViewSet) {
                        ProgressUtils.setProgressbar(false);
                    }
                } else {
                    if (sIsProgressViewSet) {
                        sNoDataFoundMainLayout.setVisibility(View.GONE);
                        ProgressUtils.setProgressbar(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                sIsInternetError = false;
                // Always returns null because the result comes through the listener. Exceptions
                // are already caught inside callSocketAPI, so the catch here only covers anything
                // that escapes it.
                callSocketAPI();
            } catch (Exception e) {
            }
            return null;
        }
    }
}
