/*
 * Runs the game's main loop on its own thread and composes each frame as the background of the
 * current LWUIT form. run measures frame time, polls keys and calls render under a lock, and
 * sleeps 30 ms per frame or 200 ms while the canvas is hidden. render starts the next queued map
 * load, paints the HUD into an offscreen image, and, when needed, rotates and dims it before
 * drawFrame hands it to the form and runs the save, exit and prompt steps. moveCamera and
 * updateCamera turn key state into camera height, obstruction checks, yaw and pitch. Most state is
 * static and shared (world, buffers, rotationMode, currentForm), so the constructor must finish
 * before the thread starts.
 */
package game;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.impl.ImplementationFactory;
import com.sun.lwuit.impl.midp.GameCanvasImplementation;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.InputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

import app.util.ForthInterpreter;
import app.util.KeyState;
import app.util.MathUtil;
import app.util.NodeProperties;
import app.util.ScreenLayout;
import app.util.SoundPlayer;
import script.FeatureTests;
import ui.Commands;
import ui.Dialog;
import ui.MainMenu;
import ui.Messages;
import ui.Prompt;
import ui.UpdateChecker;
import ui.WaitForm;

public final class GameScreen extends GameCanvasImplementation implements Runnable {
    
    /**
     * cameraDistance is the height kept between the camera and the terrain below it; moveCamera
     * derives both values on a forced move when cameraDistance is still near zero.
     */
    public static float cameraDistance = 0f, collisionMargin = 0f;
    public static float minZoom = 0f;
    public static float maxSlope; //minimum terrain normal Z allowed to walk on

    private Thread gameThread = null; //current thread
    
    public static long frameTimeMs = 0; //current frame duration
    public static int fps = 0; //current frames per second
    
    public static float timeScale = 0; //scales movement by the frame duration
    
    /**
     * Stored as a remainder of 3, so non-negative inputs give 0, 1 or 2; updateRenderTarget maps 0
     * to no rotation, 1 to TRANS_ROT270 and 2 to TRANS_ROT90.
     */
    private static int rotation;
    private static int secondaryRotation;
        
    /**
     * Set to null after any exception in run, which makes updateView return early.
     */
    public static World world = null; //scene root
    private static HudRenderer hud = new HudRenderer(); //draws overlay items
    
    static Graphics offscreenGraphics = null;//offscreen image graphics
    private static Image offscreenImage = null;

    //Important display attributes
    public int height, width;
    
    public static ForthInterpreter interpreter = new ForthInterpreter();

    public static ScrollingBackground scene = null;
    private static int scrollSpeed = 3; //maximum update pixel rate in scrolling background view
    /**
     * Multiplies yaw and pitch steps; updatePerspective overwrites it with 3.0 once a world
     * exists.
     */
    private static float turnRate = 1.0f;

    float yawRadians = 0, dragX = 0, dragY = 0;

    Graphics3D graphics3D;

    public static long lastFrameTime; //timestamp of last frame start
    private static Image rotatedImage = null; //image to hold rotated final output
    public static Image currentImage = null; //holds either rotated or offscreen image
    private static Image backgroundImage = null; //backdrop
    private static Graphics backdropGraphics = null;
    private static int rotationMode = 0; //current rotation transform of the output
    
    /**
     * A new Transform is the identity, so updateCamera uses it to reset the camera in menus.
     */
    Transform defaultTransform = new Transform();
    private static Transform tmpTransform = new Transform();
    /**
     * Applied with savedCameraPos by updateCamera while a map is loading, so the view holds still
     * during the load.
     */
    static Transform savedTransform = new Transform();
    
    /**
     * These arrays are reused on every call; moveCamera fills lastCameraPos and newCameraPos
     * before checkMoveObstructed reads them and writes direction and moveVector.
     */
    private float[] lastCameraPos = new float[] { 0,0,0 }; //when doing collision detection
    private float[] newCameraPos = new float[] { 0,0,0 }; //when doing collision detection
    private float[] direction = new float[] { 0,0,0 }; //when doing collision detection
    private float[] moveVector = new float[] { 0,0,0 };

    static float[] savedCameraPos = new float[] { 0,0,0 }; //camera position restored while a map is loading
    /**
     * Each world.pick in moveCamera overwrites this, so its contents after a move describe the
     * last pick, not the terrain pick.
     */
    public static RayIntersection pickResult = new RayIntersection();
    /**
     * A separate result so the obstruction ray does not overwrite pickResult, and so the blocking
     * node is still available after the check.
     */
    private static RayIntersection obstructionPick = new RayIntersection();
    
    /**
     * Full-display ARGB array of translucent black that flushBuffer blends over a frame to dim it
     * behind menus and messages.
     */
    public static int[] dimPixels;
   
    public Node rootNode;
    public static Fog fog = null;
    
    private static FeatureTests featureTests = null;
    
    public static Font bodyFont = null;
    private long startTime;
    
    /**
     * Serializes render on the game thread with updateView and resize, so buffers are never
     * swapped in the middle of a frame.
     */
    private Object lock = new Object(); //sync control

    static Object3D[] models;
    static float modelFogDensity = 0;

    /**
     * currentGraphics draws into whichever image updateRenderTarget selected; bufferGraphics
     * belongs to rotatedImage and is created only with it.
     */
    private static com.sun.lwuit.Graphics bufferGraphics, currentGraphics;
    
    /**
     * drawFrame only sets this on its first call, so the save, exit, crash and prompt steps begin
     * from the second frame.
     */
    private static boolean started = false;
    public static int writeCount = 0;
    
    private static boolean hidden = false; //reflects if the screen is hidden from view
    
    private static MapLoader screenLoader = new MapLoader();
    
    /**
     * isCustomLevel compares against this path, so it decides whether the loaded scene counts as
     * playable.
     */
    public static String scenePath = "/gfx/splash.m3g";
    /**
     * Map paths waiting to load; render pops at most one per call, and only when MapLoader is
     * idle.
     */
    public static Stack screenStack = new Stack();
    
    static int frameSkipMs = 0; //time to skip when the app is paused

    /**
     * defaultForm is a blank form shown during play; any other current form is treated as a menu
     * over the game.
     */
    private static Form currentForm = null;
    private static Form defaultForm = null;
    /**
     * Both flags are acted on by drawFrame after the next composed frame, which then destroys the
     * midlet or saves the game.
     */
    public static boolean exiting = false;
    public static boolean saving = false;

    /**
     * Prints any non-null report once an engine exists, but only String reports reach the message
     * log; a Throwable is printed and dropped, and an empty string is replaced with a generic
     * message.
     */
    public static void reportException(Object ex) {
        if( ex!=null && Midlet.engine!=null ){
            System.out.println("reportException: "+ex.toString());
            if( !(ex instanceof String) ){
                return;
            }
            String msg = (String)ex;
            if( msg==null || msg.length()<1 ){
                msg = "Internal error!";
            }
            MessageLog.addMessage(msg);
        }
    }
    
    /**
     * Initializes only once, while no engine and no FeatureTests exist. The order matters:
     * Midlet.engine and the display size are set before ImageAssets reads them, ImageAssets sets
     * the basePath loadTheme uses, and createBuffers needs width, height and bodyFont.
     */
    protected GameScreen() {

        if( featureTests==null && Midlet.engine==null ){ //regular init
            Midlet.engine = this;
            // The implementation is registered before Display.init, which uses it.
            ImplementationFactory.setInstance(new DefaultTheme(this));
            Display.init(Midlet.instance);
            this.width = this.getDisplayWidth();
            this.height = this.getDisplayHeight();

            new ImageAssets();
            loadTheme();

            TextArea.setDefaultMaxSize(1024);
            TextArea.setAutoDegradeMaxSize(true);

            // The render path holds the splash screen on screen for as long as currentForm is the
            // WaitForm shown here.
            defaultForm = new Form();
            (currentForm = new WaitForm()).show();
            Prompt.reset();

            /************ Actual init processing begins here ************/
            startTime = System.currentTimeMillis(); //capture load time for the splash dwell
            
            Midlet.canvas = canvas;
            
            bodyFont = Font.getBitmapFont("bodyFont");

            new SaveData();
            createBuffers();
            new MessageLog();

            //Initialize audio output
            new SoundPlayer();

            featureTests = new FeatureTests();

            //Unpause audio system
            SoundPlayer.resumeChannel('e');
            SoundPlayer.resumeChannel('m');

            fog = new Fog();
            fog.setMode(Fog.EXPONENTIAL);

            // Created after createBuffers, so the first updateRenderTarget call finds scene null
            // and skips setOrientation.
            scene = new ScrollingBackground(null,false);

            //Queue the splash scene if nothing is loading
            if( !MapLoader.updateBusy(false,false) && screenStack.empty() ){
                // Only queued here; the first render call pops it and starts the load.
                screenStack.push( "/gfx/splash.m3g" );
            }
        }
    }

    /**
     * rotatedImage is cleared so updateRenderTarget builds a new one at the new size; resize
     * relies on this when the display changes.
     */
    private void createBuffers() {
        //Setup image buffers
        rotatedImage = null;

        backgroundImage = Image.createImage(width, height, 0);
        backdropGraphics = ((javax.microedition.lcdui.Image) backgroundImage.getImage()).getGraphics();

        offscreenImage = Image.createImage(this.width, this.height, 0);
        offscreenGraphics = ((javax.microedition.lcdui.Image) offscreenImage.getImage()).getGraphics();
        updateRenderTarget(); //select which image to use

        //create translucent RGB array of full display dimensions for dimming the screen
        dimPixels = new int[offscreenGraphics.getClipWidth() * offscreenGraphics.getClipHeight()];
        for( int i=0; i<dimPixels.length; ++i ){
            dimPixels[i] = 0x99000000;
        }
    }
    
    /**
     * Uses the first theme stored in the resource. Any failure, including a missing stream, is
     * only printed by reportException, and the current theme stays in place.
     */
    private void loadTheme() {
        try {
            //Find the platform-specific theme.res path
            String skin = ImageAssets.basePath+"theme.res";

            //Open the resource and create the theme
            InputStream is = getClass().getResourceAsStream(skin);
            Resources theme = Resources.open(is);
            is.close();

            //Record the theme extracted from the resource file
            UIManager.getInstance().setThemeProps( theme.getTheme( theme.getThemeResourceNames()[0] ) );
        } catch (Throwable t) {
            reportException(t);
        }
    }

    /**
     * Picks the draw target for the current rotation. For example, rotation 1 gives TRANS_ROT270
     * and rotation 2 gives TRANS_ROT90. A rotated frame needs a second image with swapped width
     * and height.
     */
    private void updateRenderTarget() {
        rotationMode = Sprite.TRANS_NONE; //default
        if( rotation>0 ){
            rotationMode = Sprite.TRANS_ROT90;
            if( rotation==1 ){
                rotationMode = Sprite.TRANS_ROT270;
            }
        }
        ScreenLayout.refresh();
        if( scene!=null ){
            scene.setOrientation(rotationMode);
        }
        
        if( rotationMode != Sprite.TRANS_NONE ){ //create alternate image to hold the rotation operation (i.e., can't draw Image onto itself)
            if( rotatedImage==null ){
                rotatedImage = Image.createImage(height, width); //rotate dimensions
                bufferGraphics = rotatedImage.getGraphics();
            }
            currentImage = rotatedImage;
            currentGraphics = bufferGraphics;
        }else{ //avoid pointless rotation operation in single-orientation mode
            currentImage = offscreenImage;
            currentGraphics = offscreenImage.getGraphics();
        }
        ((Graphics)currentGraphics.getGraphics()).setFont(MessageLog.font);
        currentGraphics.setFont(bodyFont);

        //Refresh the message line count
        MessageLog.updateLineCount();
    }
    
    /**
     * Starts the loop only once; gameThread stays non-null afterwards, so repeated calls do
     * nothing.
     */
    public final void startThread() {
        if( gameThread==null ){
            Midlet.canvas.removeCommand(Midlet.menuCommand);
            //Start the game
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * The loop runs until gameThread or Midlet.engine becomes null. Time spent asleep while hidden
     * is added to frameSkipMs, so it is excluded from the next frame time.
     */
    public final void run() {
        lastFrameTime = System.currentTimeMillis(); //begin at current timestamp
        while(gameThread!=null && Midlet.engine!=null) {
            long timestamp = System.currentTimeMillis();

            //Delay if hidden
            if( updateHidden(false,false) ){
                sleep(200); //sleep for misc ms
                frameSkipMs += (System.currentTimeMillis()-timestamp);
                continue;
            }
            
            try {
                //Capture frame duration (elapsed time minus skipped time)
                frameTimeMs = (timestamp - frameSkipMs) - lastFrameTime; //current frame time
                // A zero duration would divide by zero, so it reports 9 fps instead. For example,
                // 40 ms gives 25.
                fps = (frameTimeMs==0 ? 9 : (int)(1000/frameTimeMs));

                //Capture time for next frame start
                if( shouldAdvanceTime() ){
                    lastFrameTime += frameTimeMs; //remember last frame begin
                }else{ //accumulate time spent in menus
                    frameSkipMs += frameTimeMs;
                }
                
                //Initialize global timing ratio
                timeScale = frameTimeMs*0.0011111111f;

                //Poll input state
                KeyState.poll();

                synchronized(lock) {
                   render(false);
                }
                
                //Throttle update rate
                sleep(30); //sleep for misc ms
            }
            catch( Throwable t ){
                reportException(t);
                world = null; //prevent repeated crashes
            }
        }
    }

    /**
     * Returns false only when a non-default form is over a playable map, so time spent in an
     * in-game menu is absorbed into frameSkipMs and does not move the game forward.
     */
    public static boolean shouldAdvanceTime(){
        if( !isInGame() || !isOtherFormShown() ){
            return true;
        }
        return false;
    }
    
    /**
     * An interruption ends the sleep early and is only printed, because reportException logs
     * Strings alone.
     */
    public static void sleep(int ms){
        try{
            Thread.sleep(ms);
        }catch( InterruptedException ie ){
            reportException(ie);
        }
    }
    
    /**
     * Runs under the render lock. The render target is always refreshed, but the background,
     * perspective and camera steps need a loaded world.
     */
    public final void updateView() {
        synchronized(lock) {
            updateRenderTarget();

            if( world==null ){
                return; //prevent invalid renders
            }

            applyBackground();
            this.updatePerspective();

            if( isInGame() ){
                moveCamera(false);
            }
        }
    }

    /**
     * The pan is scaled by timeScale, so its speed follows the frame duration.
     */
    private static void panCamera(float x, float y){
       if( isInGame() ){
           world.getActiveCamera().translate(timeScale*x, timeScale*y, 0);
       }
   }

    /**
     * A forced move on a custom level first restores the saved location. The previous position is
     * recorded so every rejected outcome can put the camera back exactly.
     */
    public final void moveCamera(boolean force) {
        boolean dragging = false;
        
        if( force && isCustomLevel() ){
            SaveData.state.applyLocation(world.getActiveCamera());
        }

        world.getActiveCamera().getTranslation(lastCameraPos);
        
        //Pan the camera while one of the drag keys is held
        if( !force && isInGame() && !isOtherFormShown() ){
            // Keys 1 and 2 pan in opposite directions and set pitch to -3. The resulting move is
            // then checked for obstruction before terrain following.
            if( KeyState.isDown(1) || KeyState.isDown(2) ){
                dragging = true;
                if( KeyState.isDown(1) ){
                    SaveData.state.pitch = -3;
                    panCamera(-dragX,dragY);
                }else if( KeyState.isDown(2) ){
                    SaveData.state.pitch = -3;
                    panCamera(dragX,-dragY);
                }
            }
        }
        
        //Get translation after applying X,Y pans
        world.getActiveCamera().getTranslation(newCameraPos);

        // When the camera is not dragging, newCameraPos equals lastCameraPos, so only the height
        // is refitted. A blocked drag skips the terrain step and restores the old position.
        if( force || !dragging || !checkMoveObstructed() ){
            //Find terrain distance and update
            if( world.pick(5, newCameraPos[0], newCameraPos[1], 1000, 0, 0, -1, pickResult) ){
                if( force && cameraDistance < 1e-06f ){
                    if( pickResult!=null ){
                        float newDist = 0.125f;
                        // Because d - 1000 equals minus the terrain height, terrain at 0 gives
                        // 0.125, and terrain at 0.2 gives 0.025, which the clamp below raises to
                        // 0.075 or to minZoom.
                        cameraDistance = newDist + 0.5f * (pickResult.getDistance()-1000);
                    }

                    if( cameraDistance < 0.075f ){ //clamp to the nearest allowed camera distance
                        if( minZoom < 0.075f ){
                            cameraDistance = 0.075f;
                        }else{
                            cameraDistance = minZoom;
                        }
                    }
                    if( cameraDistance > 0.15f ){ //clamp to the farthest allowed camera distance
                        cameraDistance = 0.15f;
                    }

                    // cameraDistance cancels out, so this is 1/250 = 0.004 for any non-zero
                    // distance.
                    collisionMargin = cameraDistance/(cameraDistance*250);
                }

                //Set Z elevation AND custom properties based on terrain contact
                world.getActiveCamera().setTranslation(newCameraPos[0], newCameraPos[1], 1000 - pickResult.getDistance() + cameraDistance);

                // The normal's Z component is compared with maxSlope, and the full 3D position is
                // reverted, height included.
                if( pickResult.getNormalZ() < maxSlope ){
                    if( isInGame() ){
                        MessageLog.addMessage("This terrain is too steep.");
                    }
                    world.getActiveCamera().setTranslation(lastCameraPos[0], lastCameraPos[1], lastCameraPos[2]); //restore original position
                }else{ //O.K. to move
                    //Check for terrain user scripting
                    if( world.pick(6, newCameraPos[0], newCameraPos[1], 1000, 0, 0, -1, pickResult) ){
                        NodeProperties.handleAction(pickResult.getIntersected(),NodeProperties.keyEnter,force);
                    }else{ //special default interaction when touching terrain directly
                        NodeProperties.handleActivate(NodeProperties.keyActivate,force);
                    }
                }
            }else{ //direction vector obstructed
                // Reached when the downward pick in scope 5 finds nothing; a forced move reverts
                // silently.
                if( !force ){
                    MessageLog.addMessage("Your movement is obstructed.");
                }
                world.getActiveCamera().setTranslation(lastCameraPos[0], lastCameraPos[1], lastCameraPos[2]); //restore original position
            }
        }else{ //blocked while dragging
            world.getActiveCamera().setTranslation(lastCameraPos[0], lastCameraPos[1], lastCameraPos[2]); //restore original position
        }

        // Yaw keys shift the scrolling background against the turn, on the axis that matches the
        // screen rotation. For example, key 4 with no rotation scrolls +X, and with TRANS_ROT90
        // scrolls -Y.
        if( !isOtherFormShown() ){
            //Key scrolling event processing
            if( KeyState.isDown(4) ){
                float stepDeg = timeStep(KeyState.getHeldTime(4));
                SaveData.state.yaw -= stepDeg*turnRate;
                if( scene.scrolling ){
                    if( rotationMode == Sprite.TRANS_ROT90 ){
                        scene.scrollY(-1,(int)(stepDeg*scrollSpeed));
                    }else if( rotationMode == Sprite.TRANS_ROT270 ){
                        scene.scrollY(+1,(int)(stepDeg*scrollSpeed));
                    }else{
                        scene.scrollX(+1,(int)(stepDeg*scrollSpeed));
                    }
                }
            }else if( KeyState.isDown(3) ){
                float stepDeg = timeStep(KeyState.getHeldTime(3));
                SaveData.state.yaw += stepDeg*turnRate;
                if( scene.scrolling ){
                    if( rotationMode == Sprite.TRANS_ROT90 ){
                        scene.scrollY(+1,(int)(stepDeg*scrollSpeed));
                    }else if( rotationMode == Sprite.TRANS_ROT270 ){
                        scene.scrollY(-1,(int)(stepDeg*scrollSpeed));
                    }else{
                        scene.scrollX(-1,(int)(stepDeg*scrollSpeed));
                    }
                }
            }
            
            //Pitch keys are ignored while dragging
            if( !dragging ){
                //Set new pitch angle within proper boundaries
                if( KeyState.isDown(8) && SaveData.state.pitch <= 30 ){
                    float stepDeg = 0;
                    final long held = KeyState.getHeldTime(8);
                    if( held==0 ){
                        stepDeg = timeStep(frameTimeMs);
                    }else{
                        stepDeg = timeStep(held);
                    }
                    SaveData.state.pitch += stepDeg*turnRate;
                    if( SaveData.state.pitch > 30 ){ //prevent absurd rotation
                        SaveData.state.pitch = 30;
                    }else{
                        if( scene.scrolling ){
                            if( rotationMode == Sprite.TRANS_ROT90 ){
                                scene.scrollX(-1,(int)(stepDeg*scrollSpeed));
                            }else if( rotationMode == Sprite.TRANS_ROT270 ){
                                scene.scrollX(+1,(int)(stepDeg*scrollSpeed));
                            }else{
                                scene.scrollY(-1,(int)(stepDeg*scrollSpeed));
                            }
                        }
                    }
                }else if( KeyState.isDown(7) && SaveData.state.pitch >= -15 ){
                    float stepDeg = 0;
                    final long held = KeyState.getHeldTime(7);
                    if( held==0 ){
                        stepDeg = timeStep(frameTimeMs);
                    }else{
                        stepDeg = timeStep(held);
                    }
                    SaveData.state.pitch -= stepDeg*turnRate;
                    if( SaveData.state.pitch < -15 ){ //prevent absurd rotation
                        SaveData.state.pitch = -15;
                    }else{
                        if( scene.scrolling ){
                            if( rotationMode == Sprite.TRANS_ROT90 ){
                                scene.scrollX(+1,(int)(stepDeg*scrollSpeed));
                            }else if( rotationMode == Sprite.TRANS_ROT270 ){
                                scene.scrollX(-1,(int)(stepDeg*scrollSpeed));
                            }else{
                                scene.scrollY(+1,(int)(stepDeg*scrollSpeed));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Casts a ray in scope 5 from the old position toward the new one. The clear distance is the
     * hit distance minus 30 margins, which is 0.12 with the usual 0.004 margin. For example, a
     * move of 0.5 with a hit at 0.32 leaves 0.2 clear, so the camera moves 0.4 of the way and is
     * not obstructed.
     */
    private boolean checkMoveObstructed() {
        //Find straight-line obstruction
        for( int i=0; i<3; ++i ){
            moveVector[i] = newCameraPos[i] - lastCameraPos[i];
        }
        final float moveDist = MathUtil.distance(newCameraPos[0], newCameraPos[1], newCameraPos[2], lastCameraPos[0], lastCameraPos[1], lastCameraPos[2]);
        for( int i=0; i<3; ++i ){
            direction[i] = moveVector[i] / moveDist; //unit-length
        }
        boolean obstructed = false;
        if( world.pick(5, lastCameraPos[0], lastCameraPos[1], lastCameraPos[2],
                direction[0], direction[1], direction[2], obstructionPick) ){
            final float dist = obstructionPick.getDistance() - collisionMargin*30; //clear distance in front of the obstruction
            if( moveDist > dist ){
                obstructed = true;
                if( dist > collisionMargin ){ //allow a shortened move
                    final float ratio = dist/moveDist;
                    for( int i=0; i<3; ++i ){
                        newCameraPos[i] = lastCameraPos[i] + (moveVector[i]*ratio);
                    }

                    //Only obstructed if the shortened position is identical to the last one
                    for( int i=0; i<3 && obstructed; ++i ){
                        // A shortened move counts as blocked only when it rounds back to exactly
                        // the old position in all three axes.
                        if( newCameraPos[i] != lastCameraPos[i] ){
                            obstructed = false;
                        }
                    }
                    if( !obstructed ){
                        world.getActiveCamera().setTranslation(newCameraPos[0], newCameraPos[1], newCameraPos[2]);
                    }
                }
            }
        }
        // The blocking node, resolved from the obstruction pick, gets its blocked action. This
        // happens only when the move was refused outright.
        if( obstructed ){
            Node hit = TerrainProp.resolveNode(obstructionPick.getIntersected());
            NodeProperties.handleAction(hit,NodeProperties.keyBlocked,false);
        }
        return obstructed;
    }

    public static void applyBackground() {
        if( world!=null && scene!=null && scene.getBackground()!=null ){
            world.setBackground(scene.getBackground());
        }
    }

    public static int getRotationMode(){
        return rotationMode;
    }
    
    /**
     * Starts at most one map load per call, preferring the loader's own pending path over the
     * stack. Drawing is skipped only while a non-default form is over a playable, idle map, unless
     * the call is forced or the game is exiting.
     */
    public final void render(boolean force) {
        synchronized(MapLoader.lock){
            if( !MapLoader.updateBusy(false,false) && screenLoader.getMapPath()!=null ){
                screenLoader.loadMap(screenLoader.getMapPath(),this);
            }else if( !MapLoader.updateBusy(false,false) && !screenStack.empty() ){
                screenLoader.loadMap((String)screenStack.pop(),this);
            }
        }

        if( !isInGame() || MapLoader.updateBusy(false,false) || currentForm==defaultForm || force || exiting ){
            Form nextForm = null;

            if( !Midlet.destroyed && !saving ){
                // The menu opens when key 5 has just been released, not while it is held, and only
                // if nothing is loading and no other form is showing.
                if( !exiting && !force && !KeyState.isDown(5) && KeyState.isChanged(5) ){
                    if( !MapLoader.updateBusy(false,false) && !isOtherFormShown() ){ //open the main menu
                        nextForm = MainMenu.getInstance();
                    }
                }
                hud.update();
            }

            // The HUD was drawn unrotated into offscreenImage; this copies it into the
            // swapped-size image with the rotation applied.
            if( rotationMode != Sprite.TRANS_NONE ){ //rotate if necessary
                Graphics currentWrite = ((javax.microedition.lcdui.Image)currentImage.getImage()).getGraphics();
                currentWrite.drawRegion( ((javax.microedition.lcdui.Image)offscreenImage.getImage()),
                    0, 0, offscreenImage.getWidth(), offscreenImage.getHeight(), rotationMode, 0, 0, 0 );
            }

            hud.paint(currentGraphics, force);

            if( (!exiting && !saving) || force ){
                HudRenderer.paint((Graphics)currentGraphics.getGraphics(), force); //2D
            }

            // Converts startTime into the load's elapsed time and sleeps for the rest of 3 s; for
            // example, a 1200 ms load sleeps 1800 ms. Clearing WaitForm.instance makes the dwell
            // happen only once.
            if( scenePath=="/gfx/splash.m3g" && currentForm==WaitForm.instance && !exiting ){
                //Dwell on splash screen
                startTime = System.currentTimeMillis() - startTime;
                if( startTime < 3000 ){
                    sleep((int)(3000 - startTime));
                }
                showForm(true,MainMenu.getInstance());

                //Clear wait screen reference
                WaitForm.instance = null;
            }

            // The frame is dimmed before a menu opens, under an in-game menu, and while exiting or
            // saving. The exit and save text is painted after the dim, so it stays bright.
            if( nextForm!=null || (isOtherFormShown() && isInGame()) || exiting || saving ){
                flushBuffer();
            }
            
            if( exiting || saving ){
                HudRenderer.paint((Graphics)currentGraphics.getGraphics(), false);
            }
            
            drawFrame();
            
            // The next form is shown only after drawFrame, so the menu opens over the dimmed
            // frame.
            if( nextForm != null ){
                showForm(true,nextForm);
            }
        }
    }

    /**
     * Blends dimPixels over the current target, using the clip width as the scan length.
     */
    static void flushBuffer() {
        Graphics readyGraphics =  (Graphics) currentGraphics.getGraphics();
        readyGraphics.drawRGB(dimPixels, 0, currentGraphics.getClipWidth(),
                0, 0, currentGraphics.getClipWidth(), currentGraphics.getClipHeight(), true); //darken the frame with the translucent overlay
    }
    
    /**
     * Copies the composed frame into backgroundImage with rotationMode applied and sets it as the
     * current form's background. After the first call it then runs one pending action in order:
     * save, exit, crash warning, or prompt and tip.
     */
    private static void drawFrame(){
        //Render scene background as background image for currently active form
        if( rotationMode != Sprite.TRANS_NONE ){ //rotate if necessary
            backdropGraphics.drawRegion( ((javax.microedition.lcdui.Image)currentImage.getImage()),
                0, 0, currentImage.getWidth(), currentImage.getHeight(), rotationMode, 0, 0, 0 );
        }else{
            backdropGraphics.drawRegion( ((javax.microedition.lcdui.Image)offscreenImage.getImage()),
                    0, 0, offscreenImage.getWidth(), offscreenImage.getHeight(), rotationMode, 0, 0, 0 );
        }
        currentForm.setBgImage(backgroundImage); //2D image as 3D scene background
        
        currentForm.repaint();
        
        if( started ){
            if( saving ){
                SaveData.state.save();
                saving = false;
                MessageLog.addMessage("...progress saved!");
                KeyState.reset(); //clear any lingering commands from pause menu
                return;
            }
            if( !Midlet.destroyed ){
                if( exiting ){
                    Midlet.destroyMidlet();
                    return;
                }
                // The crash flag is cleared after the warning, so the dialog appears only once.
                if( SaveData.crashed==1 ){
                    Midlet.resetTimer();
                    Dialog.showDialog("Warning",Messages.shutdownMessage, null, Commands.okOptions,2,0L);
                    Midlet.accumulatePlayTime();
                    SaveData.crashed = 0;
                    return;
                }
                // The prompt and tip are shown only when checkUpdate returns false.
                if( !UpdateChecker.checkUpdate() ){
                    Prompt.show();
                    TipManager.showTip();
                }
            }
        }else{
            started = true;
        }
    }

    /**
     * Scales the key's held time by the frame duration, capped at 1500 ms of hold. For example, at
     * 50 ms frames a 500 ms hold gives 10 and a 3000 ms hold gives 30.
     */
    private static float timeStep(long held) {
        float stepDeg = 0;
        final int MAX_HOLD_MS = 1500, STEP_DEG = 0;
        if( held < MAX_HOLD_MS ){
            stepDeg = STEP_DEG + (float)held/frameTimeMs;
        }else{ //rate limit
            stepDeg = STEP_DEG + (float)MAX_HOLD_MS/frameTimeMs;
        }
        return stepDeg;
    }
    
    /**
     * In play, the camera turns ±90 degrees about Y. In menus it is post-multiplied by a unit
     * quaternion for a quarter turn about Z, with the sign of w choosing the direction.
     */
    static void orientCamera(Camera c) {
        if( rotationMode != Sprite.TRANS_NONE ){
            if( isInGame() ){
                if( rotationMode == Sprite.TRANS_ROT90 ){
                    c.postRotate(90, 0, 1, 0);
                }else{
                    c.postRotate(-90, 0, 1, 0);
                }
            }else{
                c.getTransform(tmpTransform);
                if( rotationMode == Sprite.TRANS_ROT90 ){
                    tmpTransform.postRotateQuat(0, 0, 0.7071f, -0.7071f); //align model to screen
                }else{
                    tmpTransform.postRotateQuat(0, 0, 0.7071f, 0.7071f); //align model to screen
                }
                c.setTransform(tmpTransform);
            }
        }
    }
    
    /**
     * Playing sets yaw about Z and then pitch. Loading restores savedTransform and savedCameraPos.
     * Menus use the identity. The screen-rotation correction from orientCamera is applied last in
     * every case.
     */
    public final void updateCamera() {
        world.getActiveCamera().getTranslation(lastCameraPos);
        
        if( isInGame() ){
            //Set current position and orientation
            world.getActiveCamera().setOrientation(SaveData.state.yaw, 0, 0, 1);
            world.getActiveCamera().preRotate(SaveData.state.pitch, dragY, dragX, 0);
        }else{
            if( MapLoader.updateBusy(false,false) ){
                world.getActiveCamera().setTransform(savedTransform); //restore saved orientation while loading
                world.getActiveCamera().setTranslation(savedCameraPos[0], savedCameraPos[1], savedCameraPos[2]);
            }else{
                world.getActiveCamera().setTransform(defaultTransform); //load transform for menu operation
            }
        }
        orientCamera(world.getActiveCamera());
    }

    /**
     * Sets an 80 degree field of view with the display's aspect ratio and clip planes at 0.002 and
     * 50. It also resets scrollSpeed and turnRate.
     */
    final void updatePerspective(){
        if( world==null ){ //not loaded yet
            return;
        }
        scrollSpeed = 3;
        turnRate = 3.0f;
        world.getActiveCamera().setPerspective(80.0f, (float) this.width / this.height, 0.002f, 50f);
    }

    public static void redraw() {
        showForm(false,null);
    }

    /**
     * Synchronized on the class. Once the midlet is destroyed, it can only switch to the default
     * form. A hide request while only the splash scene is loaded and nothing is queued shows the
     * main menu instead.
     */
    public static synchronized void showForm(boolean show, Form form){
        if( Midlet.destroyed ){
            show = false;
        }else if( scenePath.compareTo("/gfx/splash.m3g")==0 && screenStack.empty() && form==null && !exiting ){
            show = true; //show the main menu while only the splash scene is loaded
            form = MainMenu.getInstance();
        }
        
        // drawFrame paints into currentForm, so the field must point to the new form before it
        // runs.
        if( show ){
            currentForm = form; //must do before setting LWUIT form
            form.show();
            drawFrame();
        }else{
            currentForm = defaultForm;
            currentForm.show();
            KeyState.reset(); //clear any lingering commands from pause menu
        }
    }

    /**
     * For example, setRotation(4) stores 1, which updateRenderTarget maps to TRANS_ROT270.
     */
    public static void setRotation(int degrees){
        rotation = degrees%3;
    }
    
    public static int getRotation(){
        return rotation;
    }
    
    public static int getSecondaryRotation(){
        return secondaryRotation;
    }
    
    public static void setSecondaryRotation(int degrees){
        secondaryRotation = degrees%3;
    }

    /**
     * Queues the saved map only when no map is playable, loading or queued, so repeated calls
     * cannot stack duplicate loads.
     */
    public static void returnToMenu(){
        //Queue the saved map when no scene is active
        if( !isInGame() && !MapLoader.updateBusy(false,false) && screenStack.empty() ){
            screenStack.push(SaveData.state.mapName);
        }
        showForm(false,null);
    }
    
    /**
     * Every scenePath other than the splash and world scenes counts as custom.
     */
    public static boolean isCustomLevel(){
        if( scenePath.compareTo("/gfx/splash.m3g")==0 ){
            return false;
        }
        if( scenePath.compareTo("/gfx/world.m3g")==0 ){
            return false;
        }
        return true;
    }
    
    /**
     * Always false while updateBusy(false,false) reports true.
     */
    public static boolean isInGame(){
        if( MapLoader.updateBusy(false,false) ){
            return false;
        }
        return isCustomLevel();
    }

    /**
     * One method both sets and reads the flag; run passes update=false, so it only reads.
     */
    public static boolean updateHidden(boolean update, boolean hidden){
        if( update ){
            GameScreen.hidden = hidden;
        }
        return GameScreen.hidden;
    }
    
    /**
     * Clearing hidden lets run resume rendering, and the resize picks up any change in size that
     * happened while hidden.
     */
    protected final void showNotify(){
        System.out.println("*****BEING SHOWN");
        super.showNotify();
        resize();
        SoundPlayer.resumeChannel('e');
        SoundPlayer.resumeChannel('m');
        updateHidden(true,false);
    }

    /**
     * Setting hidden makes run sleep and count the time as skipped, so the game does not jump
     * ahead on return.
     */
    protected final void hideNotify(){
        System.out.println("*****BEING HIDDEN");
        super.hideNotify();
        SoundPlayer.stopChannel('e');
        SoundPlayer.stopChannel('m');
        updateHidden(true,true);
    }

    protected final void sizeChanged(int w, int h){
        System.out.println("*****SIZE CHANGED ("+w+","+h+")");
        super.sizeChanged(w, h);
        resize();
    }

    /**
     * Buffers are recreated at the new size before the perspective and a forced render use them.
     * Holds the same lock as the render call in run, so a frame never sees half-swapped buffers.
     */
    private void resize() {
        synchronized(lock) {
            width = getDisplayWidth();
            height = getDisplayHeight();
            createBuffers();
            updatePerspective();
            // render skips this case unless forced, so a menu over play would otherwise keep a
            // stale, wrongly sized background.
            if( isInGame() && isOtherFormShown() ){
                render(true);
            }
        }
    }

    /**
     * Checks the form LWUIT is displaying, not the currentForm field. No current form counts as
     * not shown.
     */
    public static boolean isOtherFormShown(){
        Form currentForm;
        if( (currentForm=Display.getInstance().getCurrent())!=null && currentForm!=defaultForm ){
            return true;
        }
        return false;
    }
   
}
