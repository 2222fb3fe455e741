/*
 * Switches the 3D scene to a requested map: bundled paths under /gfx load directly, and other
 * names are fetched over the network on a background thread. loadMap saves the current scene and
 * shows the shared models world while a download runs; a later loadMap call with mapPath still set
 * takes the result through takeWorlds. run checks the payload against its leading MD5 hex digest
 * and caches it weakly; on failure it shows a dialog and then restores the saved scene, retries or
 * shuts down. The busy flag is set before the thread starts, cleared in run's finally, and read
 * and written under lock.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

import app.sim.World2;
import util.ByteDecoder;
import app.util.ForthInterpreter;
import app.util.KeyState;
import app.util.Md5Digest;
import app.util.MeshTextures;
import app.util.NodeProperties;
import app.util.ShardPool;
import app.util.SoundPlayer;
import app.util.TextUtil;
import script.FeatureTests;
import ui.Commands;
import ui.Dialog;
import ui.MainMenu;

/**
 * Loads maps in another thread.
 *
 */
public final class MapLoader implements Runnable {
    /**
     * A payload starting with this marker means the map was refused, and the same text is thrown
     * as the exception message that routes the outer catch to the purchase dialog.
     */
    private static final String UNSUBSCRIBED = "UNSUBSCRIBED";
    /**
     * Holds the whole refused payload as text; the dialog shows only what follows the marker.
     */
    private static String unsubscribeMessage = null;

    /**
     * Non-null while a background load is pending or its result is not yet taken; setMapPath sets
     * it and takeWorlds clears it.
     */
    private String mapPath = null;
    /**
     * Result of the background load, handed to loadMap through takeWorlds.
     */
    private Object3D[] worlds = null;
    private static Thread loaderThread = null;
    public static Object lock = new Object();

    /**
     * The connection and the stream are open only during a download; closeStreams closes them and
     * sets both to null.
     */
    private ContentConnection connection;
    private DataInputStream input;

    /**
     * The last map requested other than the models world; after a successful load it becomes
     * pendingMap and is stored in the save data.
     */
    private static String lastMap = "";
    public static String currentMap = "";
    /**
     * After each successful load, currentMap takes this value and this field takes lastMap, so the
     * two move forward one step per load.
     */
    private static String pendingMap = "/gfx/splash.m3g";

    /**
     * The scene that was showing before the switch, captured by loadMap, put back by restoreState
     * on failure or cancel, and dropped by resetState once a new map succeeds.
     */
    private static float savedDensity;
    private static World savedWorld;
    private static ScrollingBackground savedStage;
    private static String previousMap;

    private static boolean busy = false;

    /**
     * Maps the request path to the verified payload bytes, held weakly so the VM can reclaim them;
     * cleared entries are removed the next time they are looked up.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Clears both fields while handing the worlds over, so a second call returns null and one
     * result is never used twice.
     */
    private Object3D[] takeWorlds() {
        Object3D[] result = worlds;

        worlds = null;
        mapPath = null;

        return result;
    }

    public final void run() {
        try {
            // Used to make each load take at least 1500 ms, measured from this point.
            final long startTime = System.currentTimeMillis();
            worlds = null;

            // Bundled resources skip the key wait, the digest check and the cache.
            if (mapPath.startsWith("/gfx")) {
                resetState();
                worlds = Loader.load(mapPath);
            }
            else {
                // wait until all keys are released
                while (!KeyState.allReleased()) {
                    GameScreen.sleep(150);
                }

                try {
                    // Closes anything left open by an earlier attempt; a retry from showError
                    // calls run again on the same instance.
                    closeStreams();

                    // On a hit, loadFromCache sets worlds itself and the download is skipped.
                    if (!loadFromCache(mapPath)) {
                        connection = (ContentConnection) Connector.open(mapPath);

                        input = connection.openDataInputStream();

                        // A response of 32 bytes or fewer cannot hold both the digest and data.
                        // For example, 1000 bytes split into a 32-byte digest and 968 data bytes.
                        int length = (int) connection.getLength();

                        // the payload starts with a 32 character MD5 hex digest
                        if (length <= 32) {
                            closeStreams();
                            throw new Exception("Truncated stream!");
                        }

                        System.out.println("Content length: " + length);

                        byte[] md5sumBytes = new byte[32];
                        byte[] incomingData = new byte[length - 32];

                        readFully(input, md5sumBytes);
                        readFully(input, incomingData);

                        closeStreams();

                        // The marker is checked before the digest, so a refusal payload needs no
                        // valid checksum.
                        if (isUnsubscribed(incomingData)) {
                            unsubscribeMessage = new String(incomingData);
                            throw new Exception(UNSUBSCRIBED);
                        }

                        Md5Digest ctx;

                        // An OutOfMemoryError passes on to the outer handler, which treats it as
                        // fatal.
                        try {
                            ctx = new Md5Digest();
                            ctx.update(incomingData);
                        } catch (OutOfMemoryError e) {
                            throw e;
                        }

                        // The 32 digest bytes are read as text and compared with the computed hex
                        // digest, ignoring case.
                        if (!ctx.digestHex().equalsIgnoreCase(new String(md5sumBytes))) {
                            throw new Exception("Corrupt stream!");
                        }

                        System.out.println("MD5SUM: " + ctx.digestHex());

                        // Only payloads that passed the digest check are cached.
                        cache.put(mapPath, new WeakReference(incomingData));

                        worlds = loadWorlds(incomingData);

                        // loadWorlds returns null on any failure except running out of memory.
                        if (worlds == null) {
                            throw new Exception("Corrupt stream!");
                        }
                    }

                    // State is cleared only after the map passed every check and loaded, from
                    // the network or the cache, so a failed download leaves the current scene
                    // intact.
                    resetState();
                }
                catch (Throwable t) {
                    // The error is reported, then thrown again to the outer catch, which picks the
                    // dialog; resetState is never reached, so the saved scene survives.
                    closeStreams();
                    GameScreen.reportException(t);
                    throw t;
                }
            }

            // For example, a 400 ms load sleeps another 1100 ms; a load taking 1500 ms or more
            // does not sleep.
            final long totalTime = System.currentTimeMillis() - startTime;
            final long sleepTime = 1500L - totalTime;

            if (sleepTime > 0) {
                Thread.sleep(sleepTime);
            }

            // Progress is reset for every map switch except the first one after the splash screen.
            if (!previousMap.equalsIgnoreCase("/gfx/splash.m3g")) {
                SaveData.state.progress = 0;
            }

            previousMap = null;

            currentMap = pendingMap;
            pendingMap = SaveData.state.mapName = lastMap;

            System.out.println("--------------------------------------------------------------------");
            System.out.println("Progressing '" + currentMap + "' to '" + pendingMap + "'");

            // Each new map gets a fresh interpreter, so stack contents do not carry over between
            // maps.
            GameScreen.interpreter = new ForthInterpreter();

            FeatureTests.runAllTests();
        }
        catch (Throwable t) {
            System.out.println("HANDLING MAP FAILURE");

            GameScreen.sleep(450);

            // Only an exact match with the marker text takes this branch; a null message falls
            // through to the type checks.
            if (t.getMessage() != null && t.getMessage().compareTo(UNSUBSCRIBED) == 0) {
                restoreState();

                Midlet.resetTimer();

                // Any "|" in the payload becomes a line break. The substring then drops the first
                // 12 characters, the marker's length.
                unsubscribeMessage = TextUtil.replaceAll(unsubscribeMessage, "|", "\n");

                // Choosing OK sends the player to the purchase page for this sku; either way, play
                // time is accumulated and the method returns.
                if (Commands.okCommand == Dialog.showDialog("Proceed?",
                    unsubscribeMessage.substring(UNSUBSCRIBED.length()),
                    Commands.cancelCommand,
                    Commands.okCancelOptions,
                    2,
                    0
                )) {
                	Midlet.redirect("http://game.example/purchase.php?sku=" + Midlet.sku);
                }

                Midlet.accumulatePlayTime();

                return;
            }
            else if (t instanceof OutOfMemoryError) {
            	showError("Fatal raw device problem.\n\nTry contacting the device vendor.\n\nApplication aborting!");
                return;
            }
            else if (t instanceof SecurityException) {
                showError("Network access must be allowed.\n\nIf you are not offered a choice of allowing access after retrying, please exit and restart the game.\n\nFinally, you may need to adjust 3rd-party security software settings if you have any installed.");
                return;
            }

            // Any other failure gets the generic network message, with the exception text
            // appended.
            showError("Network problem.\n\nMake sure you have data service and try again.\n\nAlso confirm that Java\u00ae is set to use the correct access point.\n\nFinally, you may need to adjust 3rd-party security software settings if you have any installed. [" + t.toString() + "]");
        } finally {
            // Runs on every exit, including the early returns in the catch branches, so busy
            // always ends up false.
            updateBusy(true, false);
        }
    }

    /**
     * Identical string literals are interned, so only a caller that passes exactly the fatal
     * literal reaches the shutdown branch; every other message offers Retry or Cancel.
     */
    private void showError(final String message) {
        Midlet.resetTimer();

        if (message == "Fatal raw device problem.\n\nTry contacting the device vendor.\n\nApplication aborting!") {
            Dialog.showDialog("Error", message, null, Commands.okOptions, 3, 0);
            Midlet.accumulatePlayTime();
            Midlet.saveRequested = false;
            Midlet.resetRequested = false;

            Midlet.instance.shutdown(true, false);
            return;
        } else {

           	if (Commands.retryCommand == Dialog.showDialog("Retry?",
                message,
                Commands.cancelCommand,
                Commands.retryCancelOptions,
                2,
                0
           	)) {
                // Retry runs the whole load again on the current thread, as a nested call.
                run();
            } else {
                // On cancel, the previous scene returns; if that scene is the splash screen, the
                // main form is shown instead of a redraw.
                restoreState();

                if (GameScreen.scenePath.compareTo("/gfx/splash.m3g") == 0) {
                    GameScreen.showForm(true, null);
                } else {
                    GameScreen.redraw();
                }
            }
        }

        Midlet.accumulatePlayTime();
    }

    /**
     * Empties every per-map registry and drops the saved scene. For downloads it is called only
     * after the new map loaded; bundled paths call it before loading.
     */
    private static void resetState() {
        TerrainProp.clearNodes();
        MeshTextures.clearMeshes();
        World2.clearAll();
        ShardPool.clearShards();
        TipManager.clearTips();
        NodeProperties.clear();
        EffectQueue.clearEffects();

        savedWorld = null;
        savedStage = null;
    }

    /**
     * Returns true only when the cached bytes are still alive and decode into worlds. A decode
     * failure is swallowed and returns false, so run falls back to downloading.
     */
    private boolean loadFromCache(final String name) {
        WeakReference reference;
        boolean result = false;

        if ((reference = (WeakReference) cache.get(name)) != null) {
            byte[] incomingData;

            if ((incomingData = (byte[]) reference.get()) != null) {
                try {
                    worlds = loadWorlds(incomingData);
                    result = worlds != null;
                }
                catch (Throwable t) {}

            } else {
                cache.remove(name);
            }
        }

        return result;
    }

    /**
     * Decodes the payload with ByteDecoder and loads the scene from offset 0. Memory errors are
     * thrown again so callers can treat them as fatal; other errors are reported and give null.
     */
    private static Object3D[] loadWorlds(final byte[] incomingData) {
        Object3D[] worlds = null;

        try {
            worlds = Loader.load(ByteDecoder.decode(incomingData), 0);
        }
        catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                throw (OutOfMemoryError) e;
            }

            GameScreen.reportException(e);
        }

        return worlds;
    }

    /**
     * Closes the input before the connection, setting each to null after closing, so repeated
     * calls do nothing. Close errors are reported, not thrown.
     */
    private void closeStreams() {
        try {
            if (input != null) {
                input.close();
                input = null;
            }

            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
        catch (Throwable e) {
            GameScreen.reportException(e);
        }
    }


    /**
     * read may return fewer bytes than asked, so it is called until the buffer is full or the
     * stream signals its end with -1.
     */
    private static void readFully(final DataInputStream input, final byte[] buffer) throws IOException {
        int result = 0, bytesReadSoFar = 0;

        while (bytesReadSoFar < buffer.length && result != -1) {
            result = input.read(buffer,
                bytesReadSoFar,
                buffer.length - bytesReadSoFar
            );

            bytesReadSoFar += result;
            System.out.println("bytesread: " + bytesReadSoFar);
        }
    }

    /**
     * Compares bytes with the marker's characters over the shorter of the two lengths. A buffer
     * shorter than the marker matches if all its bytes agree, and an empty buffer matches.
     */
    private static boolean isUnsubscribed(final byte[] buffer) {
        boolean result = true;

        for (int i = 0 ; i < UNSUBSCRIBED.length() && i < buffer.length; i++) {
            if (buffer[i] != UNSUBSCRIBED.charAt(i)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The models world is never recorded as lastMap. Names starting with /gfx/ are used as
     * resource paths; any other name becomes a network request carrying the name and the sku.
     */
    private void setMapPath(String mapName) {
        if (!mapName.equalsIgnoreCase("/gfx/world.m3g")) {
            MapLoader.lastMap = mapName;
        }

        if (mapName.startsWith("/gfx/")) {
            mapPath = mapName;
        } else {
            mapPath = new StringBuffer().append("http://game.example/get_map.php?map=").append(mapName)
            											.append("&sku=").append(Midlet.sku).toString();
        }
    }

    public final String getMapPath() {
        return mapPath;
    }

    /**
     * The saved scene is restored only when both the world and the path were saved. The saved
     * world, the path and any loaded result are cleared in every case.
     */
    private void restoreState() {

        synchronized (lock) {
            if (savedWorld != null && previousMap != null) {
                GameScreen.scenePath = previousMap;
                GameScreen.cameraDistance = GameScreen.minZoom;

                if (GameScreen.scenePath.compareTo("/gfx/splash.m3g") != 0) {
                    GameScreen.world = savedWorld;
                    GameScreen.scene = savedStage;
                    GameScreen.applyBackground();
                    GameScreen.fog.setDensity(savedDensity);
                }
                else {
                    // Returning to the splash screen shows the main menu and points mapPath back
                    // at the splash scene.
                    GameScreen.showForm(true, MainMenu.getInstance());
                    setMapPath("/gfx/splash.m3g");
                }

                SoundPlayer.playMusic((byte[]) null);
            }

            savedWorld = null;
            previousMap = null;
            worlds = null;
        }
    }

    public static void interruptLoader() {
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
        }
    }

    /**
     * Handles three cases: the splash scene loads at once; a call with mapPath set takes the
     * background result or returns if there is none; otherwise the models world is shown and the
     * download thread is started.
     */
    final void loadMap(String path, GameScreen engine) {
        boolean populatedModels = false;

        // The models world is never saved as the scene to go back to, so a failed load returns to
        // the real previous map.
        if (GameScreen.scenePath.compareTo("/gfx/world.m3g") != 0) {
            previousMap = GameScreen.scenePath;
            savedWorld = GameScreen.world;
            savedStage = GameScreen.scene;
            savedDensity = GameScreen.fog.getDensity();
        }

        GameScreen.scenePath = path;

        System.out.println("Loading world " + path + ".");

        try {
            Object3D[] worlds = null;

            // The splash scene discards the saved scene and any pending background result.
            if (path.compareTo("/gfx/splash.m3g") == 0) {
                previousMap = null;
                savedWorld = null;
                savedStage = null;

                worlds = Loader.load(path);

                takeWorlds();
            }
            else {
                if (mapPath != null) {
                    if ((worlds = takeWorlds()) == null) {
                        return;
                    }
                }
                else {
                	// Marks the loader busy, then shows the shared models world while the thread
                	// runs; that world is loaded once and kept in GameScreen.models.
                	updateBusy(true, true);

                    if (GameScreen.models == null) {
                        GameScreen.scenePath = "/gfx/world.m3g";
                        try {
                            GameScreen.models = worlds = Loader.load(GameScreen.scenePath);
                        }
                        catch (Throwable t) {
                        	showError("Fatal raw device problem.\n\nTry contacting the device vendor.\n\nApplication aborting!");
                        }

                        populatedModels = true;
                    }
                    else {
                        worlds = GameScreen.models;
                    }

                    setMapPath(path);
                    loaderThread = new Thread(this);
                    loaderThread.start();
                }
            }

            // The first World among the loaded objects becomes the active world.
            for (int i = 0; i < worlds.length; i++) {
                if (worlds[i] instanceof World) {
                    GameScreen.world = (World) worlds[i];
                    break;
                }
            }

            GameScreen.maxSlope = .7f;

            // A camera distance above 0.075 is kept as the minimum zoom before the distance is
            // reset to 0.
            if (GameScreen.cameraDistance > 0.075f) {
                GameScreen.minZoom = GameScreen.cameraDistance;
            }

            GameScreen.cameraDistance = 0;

            System.out.println("World (" + path + ") has " + GameScreen.world.getChildCount() + " children.");

            engine.updatePerspective();

            if (GameScreen.scenePath.compareTo("/gfx/world.m3g") != 0) {
                engine.moveCamera(true);
            }

            for (int i = 0; i < GameScreen.world.getChildCount(); i++) {
                engine.rootNode = GameScreen.world.getChild(i);

                System.out.println("World child: " + engine.rootNode.getClass().getName());

                // Every camera's transform becomes the default. The first time the models world is
                // loaded, its camera pose is saved; later visits restore that pose to the active
                // camera.
                if (engine.rootNode instanceof Camera) {
                    ((Camera) engine.rootNode).getTransform(engine.defaultTransform);

                    if (populatedModels) {
                        GameScreen.savedTransform.set(engine.defaultTransform);
                        ((Camera) engine.rootNode).getTranslation(GameScreen.savedCameraPos);
                    }
                    else if (worlds == GameScreen.models) {
                        GameScreen.world.getActiveCamera().setTransform(GameScreen.savedTransform);
                        GameScreen.world.getActiveCamera().setTranslation(GameScreen.savedCameraPos[0],
                            GameScreen.savedCameraPos[1],
                            GameScreen.savedCameraPos[2]
                        );
                    }

                    if (populatedModels || worlds == GameScreen.models) {
                        GameScreen.orientCamera(GameScreen.world.getActiveCamera());
                    }
                }

                // Runs the describe action on every child of the world.
                NodeProperties.handleAction(engine.rootNode, NodeProperties.keyDescribe, true);

                System.out.println("INIT FINISHED: " + NodeProperties.getName(engine.rootNode));
            }

            for (int i = 0; i < GameScreen.world.getChildCount(); i++) {
                engine.rootNode = GameScreen.world.getChild(i);
                if (engine.rootNode instanceof Light) {
                    Light light = (Light) engine.rootNode;

                    if (light.getIntensity() == 0) {
                        GameScreen.world.removeChild(light);
                        // Removal shifts indices, so the scan starts over from index 0.
                        i = -1;
                    }
                }
                else if (GameScreen.fog != null && engine.rootNode instanceof Mesh) {
                    Mesh mesh = (Mesh) engine.rootNode;
                    // Only the first appearance of each mesh gets the fog.
                    mesh.getAppearance(0).setFog(GameScreen.fog);
                }
            }

            if (worlds == GameScreen.models) {
                if (populatedModels) {
                    // GameScreen.modelFogDensity holds the model world's fog density between visits.
                    GameScreen.modelFogDensity = GameScreen.fog.getDensity();
                }
                else {
                    GameScreen.fog.setDensity(GameScreen.modelFogDensity);
                }
            }

            // Theme data is dropped after each load.
            ImageAssets.themeData = null;
        } catch (Exception e) {
            GameScreen.reportException("Could not load map.");
        }
    }

    /**
     * With updateFlag false, the method only reads: for example, updateBusy(false, true) returns
     * the current flag, which may be false.
     */
    public static boolean updateBusy(final boolean updateFlag, final boolean value) {
        boolean result = value;; 
    	
    	synchronized (lock) {
    		if (updateFlag) {
    			busy = value;
    		}
    		
    		result = busy;
    	}
    	
    	return result;
    }
}
