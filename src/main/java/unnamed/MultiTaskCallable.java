/*
 * Runs one of four background jobs chosen by taskType and returns its result from call(). Type 0
 * loads the Flutter native library, turns a missing-library error into a detailed diagnostic, and
 * returns LoaderPaths built from the app's files and code-cache directories. Types 1, 2 and every
 * other value are billing-service requests. Each one waits for the connection, checks a capability
 * flag, reads the service handle under the connection's lock and sends a request. The answer
 * arrives later on a callback, so these branches return null. Billing failures are never thrown:
 * each one is reported to the listener as a status plus a numeric code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.Trace;
import android.text.TextUtils;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Which constructor is used decides how call() casts payload and source, so the fields must always
 * match the taskType they were built with.
 */
public final class MultiTaskCallable implements Callable {
    /**
     * 0 selects the native-library load, 1 the billing-config request, 2 the alternative-billing
     * availability check, and any other value the raw details transaction.
     */
    public final int taskType;
    /**
     * A Context for type 0 and a BillingConnection for every billing type.
     */
    public final Object payload;
    /**
     * An EngineLoader for type 0 and a BillingResultListener for every billing type.
     */
    public final Object source;

    /**
     * Always produces a type 0 task.
     */
    public MultiTaskCallable(EngineLoader source, Context payload) {
        this.taskType = 0;
        this.payload = payload;
        this.source = source;
    }

    /**
     * The source given here must be a BillingResultListener, because every billing branch of
     * call() casts it to one.
     */
    public MultiTaskCallable(BillingConnection payload, Object source, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
        this.source = source;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.taskType) {
            case 0:
                EngineLoader loader = (EngineLoader) this.source;
                Context context = (Context) this.payload;
                // Trace.endSection must run on both exits: the catch below closes the section
                // before rethrowing, and the endSection after it closes it on success.
                Trace.beginSection("FlutterLoader initTask");
                LoaderPaths paths;
                try {
                    FlutterJNI flutterJNI;
                    try {
                        flutterJNI = loader.flutterJni;
                        flutterJNI.loadLibrary(context);
                    } catch (UnsatisfiedLinkError e) {
                        // Only the two messages that mean libflutter.so is absent become the
                        // diagnostic below; any other link error is rethrown unchanged below.
                        if (e.toString().contains("couldn't find \"libflutter.so\"") || e.toString().contains("dlopen failed: library \"libflutter.so\" not found")) {
                            String arch = System.getProperty("os.arch");
                            File file = new File(loader.appInfo.nativeLibraryDir);
                            // Listed before the existence check; the listing is printed only when
                            // the directory exists.
                            String[] fileNames = file.list();
                            ArrayList libraryPaths = new ArrayList();
                            // For each supported ABI, a candidate path is built for every split
                            // APK and then for the base APK. Example: base APK
                            // /data/app/x/base.apk with ABI arm64-v8a gives
                            // "/data/app/x/base.apk!/lib/arm64-v8a".
                            for (String abi : Build.SUPPORTED_ABIS) {
                                String separator = File.separator;
                                String suffix = "!" + separator + "lib" + separator + abi;
                                String[] splitDirs = context.getApplicationInfo().splitSourceDirs;
                                if (splitDirs != null) {
                                    ArrayList splitPaths = new ArrayList();
                                    for (String splitDir : splitDirs) {
                                        splitPaths.add(splitDir + suffix);
                                    }
                                    libraryPaths.addAll(splitPaths);
                                }
                                String sourceDir = context.getApplicationInfo().sourceDir;
                                if (sourceDir != null && !sourceDir.isEmpty()) {
                                    libraryPaths.add(sourceDir + suffix);
                                }
                            }
                            StringBuilder sb = new StringBuilder("Could not load libflutter.so this is possibly because the application is running on an architecture that Flutter Android does not support (e.g. x86) see https://docs.flutter.dev/deployment/android#what-are-the-supported-target-architectures for more detail.\nApp is using cpu architecture: ");
                            sb.append(arch);
                            sb.append(", and the native libraries directory (with path ");
                            sb.append(file.getAbsolutePath());
                            sb.append(") ");
                            sb.append(file.exists() ? "contains the following files: ".concat(Arrays.toString(fileNames)) : "does not exist");
                            // The APK paths are appended only when at least one source or split
                            // directory was known.
                            sb.append(libraryPaths.isEmpty() ? "" : ", and the split and source libraries directory (with path(s) " + libraryPaths + ")");
                            sb.append(".");
                            // The original UnsatisfiedLinkError is kept as the cause, so its stack
                            // trace still appears.
                            throw new UnsupportedOperationException(sb.toString(), e);
                        }
                        throw e;
                    }
                    // Runs only after loadLibrary succeeded, because it calls into the loaded
                    // native code.
                    flutterJNI.updateRefreshRate();
                    // Handed to the loader's executor, so it runs asynchronously while the
                    // directory lookups below continue.
                    loader.executor.execute(new TaskRunnable(3, this));
                    File filesDir = context.getFilesDir();
                    // Each directory falls back when the platform returns null. Files fall back to
                    // <dataDir>/files. Code cache falls back to the cache dir, then to
                    // <dataDir>/cache.
                    if (filesDir == null) {
                        filesDir = new File(context.getDataDir().getPath(), "files");
                    }
                    String filesPath = filesDir.getPath();
                    File codeCacheDir = context.getCodeCacheDir();
                    if (codeCacheDir == null) {
                        codeCacheDir = context.getCacheDir();
                    }
                    if (codeCacheDir == null) {
                        codeCacheDir = new File(context.getDataDir().getPath(), "cache");
                    }
                    String cachePath = codeCacheDir.getPath();
                    // Android's getDir adds the "app_" prefix, which is why the fallback below is
                    // named app_flutter.
                    File flutterDir = context.getDir("flutter", Context.MODE_PRIVATE);
                    if (flutterDir == null) {
                        flutterDir = new File(context.getDataDir().getPath(), "app_flutter");
                    }
                    flutterDir.getPath();
                    // Holds only the files path and the code-cache path.
                    paths = new LoaderPaths(filesPath, cachePath);
                } catch (Throwable th) {
                    try {
                        Trace.endSection();
                    } catch (Throwable th2) {
                        // Added as suppressed so that a failure while closing the trace does not
                        // hide the original error.
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                Trace.endSection();
                return paths;
            case 1:
                BillingConnection configClient = (BillingConnection) this.payload;
                BillingResultListener configListener = (BillingResultListener) this.source;
                // Null check placed before the try, so a missing connection throws out of call()
                // instead of being reported to the listener.
                configClient.getClass();
                try {
                    // Waits up to CommonUtils.timeoutMillis for the connection. On timeout the
                    // failure is logged and the listener is told directly, without going through
                    // reportConfigError.
                    if (!configClient.awaitConnection(CommonUtils.timeoutMillis)) {
                        BillingLog.warn("BillingClient", "Service disconnected.");
                        BillingStatus disconnected = BillingStatuses.serviceDisconnected;
                        configClient.logFailure(2, 13, disconnected);
                        configListener.onResult(disconnected);
                    } else if (!configClient.billingConfigSupported) {
                        BillingLog.warn("BillingClient", "Current client doesn't support get billing config.");
                        BillingStatus unsupported = BillingStatuses.billingConfigUnsupported;
                        configClient.logFailure(32, 13, unsupported);
                        configListener.onResult(unsupported);
                    } else {
                        BillingServiceApi configService = null;
                        // The service reference is copied under the lock, so the rest of this
                        // branch uses one reference even if another thread changes the field.
                        synchronized (configClient.lock) {
                            configService = configClient.service;
                        }
                        if (configService == null) {
                            // Null means no service is bound, so the listener gets
                            // serviceDisconnected with code 107.
                            configClient.reportConfigError(configListener, BillingStatuses.serviceDisconnected, 107, null);
                        } else {
                            // Two request forms exist. With verbose on and configBundleEnabled
                            // set, a ConfigRequest message carrying the library version and
                            // calling package is sent as a raw transaction. Otherwise
                            // requestBillingConfig is called with a client-info bundle. The
                            // callback's last argument, 1 or 0, tells the two forms apart.
                            if (CommonUtils.verbose && configClient.configBundleEnabled) {
                                String libraryVersion = configClient.libraryVersion;
                                ClientInfo clientInfo = BillingBundles.clientInfo(configClient.context);
                                MessageBuilder requestBuilder = ConfigRequest.newBuilder();
                                MessageBuilder versionBuilder = ParamValue.newBuilder();
                                // The builder's instance must be mutable before a setter writes to
                                // it; copyOnWrite swaps in a private copy first. Every mutation
                                // below repeats this check.
                                if (!versionBuilder.instance.isMutable()) {
                                    versionBuilder.copyOnWrite();
                                }
                                ParamValue.setText((ParamValue) versionBuilder.instance, libraryVersion);
                                ParamValue versionValue = (ParamValue) versionBuilder.build();
                                if (!requestBuilder.instance.isMutable()) {
                                    requestBuilder.copyOnWrite();
                                }
                                ConfigRequest.mutableParams((ConfigRequest) requestBuilder.instance).put("PLAY_BILLING_LIBRARY_VERSION", versionValue);
                                MessageBuilder packageBuilder = ParamValue.newBuilder();
                                String packageName = configClient.context.getPackageName();
                                if (!packageBuilder.instance.isMutable()) {
                                    packageBuilder.copyOnWrite();
                                }
                                ParamValue.setText((ParamValue) packageBuilder.instance, packageName);
                                ParamValue packageValue = (ParamValue) packageBuilder.build();
                                if (!requestBuilder.instance.isMutable()) {
                                    requestBuilder.copyOnWrite();
                                }
                                ConfigRequest.mutableParams((ConfigRequest) requestBuilder.instance).put("CALLING_PACKAGE", packageValue);
                                // Combines the client info with the built request into the Bundle
                                // that goes into the parcel.
                                Bundle configBundle = BillingBundles.toBundle(clientInfo, (ConfigRequest) requestBuilder.build());
                                if (!TextUtils.isEmpty(null)) {
                                    configBundle.putString("accountName", null);
                                }
                                BillingLogger billingLogger = configClient.logger;
                                int clientType = configClient.clientType;
                                BillingConfigCallback configCallback = new BillingConfigCallback(configListener, billingLogger, clientType, 1);
                                RemoteProxy proxy = (BillingServiceStub) configService;
                                Parcel request = proxy.obtainRequest();
                                int flags = ParcelSupport.flags;
                                // Under the AIDL convention, the int 1 marks a non-null
                                // Parcelable. Flag, bundle and callback binder must be written in
                                // the order the service reads them.
                                request.writeInt(1);
                                configBundle.writeToParcel(request, 0);
                                request.writeStrongBinder(configCallback);
                                // Sent with transaction code 2001; the result comes back through
                                // configCallback, not through this call.
                                proxy.transact(request, 2001);
                            } else {
                                String packageName = configClient.context.getPackageName();
                                String clientVersion = configClient.clientVersion;
                                long sessionId = configClient.sessionId;
                                int level = BillingLog.level;
                                Bundle bundle = new Bundle();
                                // The client version and session id go into the bundle so the
                                // service can attribute the request.
                                BillingLog.putClientInfo(bundle, clientVersion, sessionId);
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                BillingLogger billingLogger = configClient.logger;
                                int clientType = configClient.clientType;
                                BillingConfigCallback configCallback = new BillingConfigCallback(configListener, billingLogger, clientType, 0);
                                ((BillingServiceStub) configService).requestBillingConfig(packageName, bundle, configCallback);
                            }
                        }
                    }
                } catch (DeadObjectException e) {
                    configClient.reportConfigError(configListener, BillingStatuses.serviceDisconnected, 62, e);
                } catch (Exception e) {
                    configClient.reportConfigError(configListener, BillingStatuses.internalError, 62, e);
                }
                // Always null; the outcome reaches the listener only through the callback or the
                // report calls.
                return null;
            case 2:
                BillingConnection availabilityClient = (BillingConnection) this.payload;
                BillingResultListener availabilityListener = (BillingResultListener) this.source;
                availabilityClient.getClass();
                try {
                    if (false) {
                        throw (DeadObjectException) null;
                    }
                    // A connection timeout is reported with code 2, a missing service with 107,
                    // and lack of support with 66.
                    if (!availabilityClient.awaitConnection(CommonUtils.timeoutMillis)) {
                        availabilityClient.reportAvailabilityError(availabilityListener, BillingStatuses.serviceDisconnected, 2, null);
                    } else if (availabilityClient.alternativeBillingOnlySupported) {
                        BillingServiceApi availabilityService = null;
                        synchronized (availabilityClient.lock) {
                            availabilityService = availabilityClient.service;
                        }
                        if (availabilityService == null) {
                            availabilityClient.reportAvailabilityError(availabilityListener, BillingStatuses.serviceDisconnected, 107, null);
                        } else {
                            String packageName = availabilityClient.context.getPackageName();
                            String clientVersion = availabilityClient.clientVersion;
                            long sessionId = availabilityClient.sessionId;
                            int level = BillingLog.level;
                            Bundle bundle = new Bundle();
                            BillingLog.putClientInfo(bundle, clientVersion, sessionId);
                            ((BillingServiceStub) availabilityService).checkAlternativeBillingOnly(packageName, bundle, new AlternativeBillingCallback(availabilityListener, availabilityClient.logger, availabilityClient.clientType));
                        }
                    } else {
                        BillingLog.warn("BillingClient", "Current client doesn't support alternative billing only.");
                        availabilityClient.reportAvailabilityError(availabilityListener, BillingStatuses.alternativeBillingUnsupported, 66, null);
                    }
                } catch (DeadObjectException e) {
                    availabilityClient.reportAvailabilityError(availabilityListener, BillingStatuses.serviceDisconnected, 70, e);
                } catch (Exception e) {
                    availabilityClient.reportAvailabilityError(availabilityListener, BillingStatuses.internalError, 70, e);
                }
                return null;
            // Reached for any taskType other than 0, 1 or 2. It uses the same capability flag as
            // type 2 but sends a raw transaction and reports through reportDetailsError.
            default:
                BillingConnection detailsClient = (BillingConnection) this.payload;
                BillingResultListener detailsListener = (BillingResultListener) this.source;
                try {
                    if (!detailsClient.awaitConnection(CommonUtils.timeoutMillis)) {
                        detailsClient.reportDetailsError(detailsListener, BillingStatuses.serviceDisconnected, 2, null);
                    } else if (detailsClient.alternativeBillingOnlySupported) {
                        BillingServiceApi detailsService = null;
                        synchronized (detailsClient.lock) {
                            detailsService = detailsClient.service;
                        }
                        if (detailsService == null) {
                            detailsClient.reportDetailsError(detailsListener, BillingStatuses.serviceDisconnected, 107, null);
                        } else {
                            String packageName = detailsClient.context.getPackageName();
                            String clientVersion = detailsClient.clientVersion;
                            long sessionId = detailsClient.sessionId;
                            int level = BillingLog.level;
                            Bundle bundle = new Bundle();
                            BillingLog.putClientInfo(bundle, clientVersion, sessionId);
                            // The extra byte argument selects a different constructor from the one
                            // used in type 2.
                            AlternativeBillingCallback detailsCallback = new AlternativeBillingCallback(detailsListener, detailsClient.logger, detailsClient.clientType, (byte) 0);
                            RemoteProxy proxy = (BillingServiceStub) detailsService;
                            Parcel request = proxy.obtainRequest();
                            // Parcel layout, in order: int 21, package name, the non-null flag 1,
                            // the bundle, then the callback binder. The reply comes through
                            // detailsCallback.
                            request.writeInt(21);
                            request.writeString(packageName);
                            int flags = ParcelSupport.flags;
                            request.writeInt(1);
                            bundle.writeToParcel(request, 0);
                            request.writeStrongBinder(detailsCallback);
                            proxy.transact(request, 1401);
                        }
                    } else {
                        BillingLog.warn("BillingClient", "Current client doesn't support alternative billing only.");
                        detailsClient.reportDetailsError(detailsListener, BillingStatuses.alternativeBillingUnsupported, 66, null);
                    }
                } catch (Exception e) {
                    // One catch covers everything: a dead binder maps to serviceDisconnected and
                    // anything else to internalError, both with code 69.
                    detailsClient.reportDetailsError(detailsListener, e instanceof DeadObjectException ? BillingStatuses.serviceDisconnected : BillingStatuses.internalError, 69, e);
                }
                return null;
        }
    }
}
