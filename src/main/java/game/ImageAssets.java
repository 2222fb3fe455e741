/*
 * Loads the menu and status icons once into static fields, picking the 32-pixel folder when either
 * display side is under 230 and the 48-pixel folder otherwise. GameScreen.loadTheme also reads
 * basePath, so this must be built first, after Midlet.engine has its size.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAssets {

    /** Loads the icon images once, sized for the display */
    protected ImageAssets() {
        if( instance==null ){
            instance = this;
            basePath = "/gfx/48/"; //larger icons by default
            // For example, a 240x320 display uses 48-pixel icons and a 176x220 display uses
            // 32-pixel icons.
            if( Midlet.engine.width<230 || Midlet.engine.height<230 ){
                basePath = "/gfx/32/";
            }

            // One failed load stops the rest, so the later icons stay null; the error is only
            // printed.
            try{
                faceIcon = Image.createImage(basePath+"m_face.png");
                daggerIcon = Image.createImage(basePath+"m_dagger.png");
                bowIcon = Image.createImage(basePath+"m_bow.png");

                honorIcon = Image.createImage(basePath+"s_honor.png");
                gloryIcon = Image.createImage(basePath+"s_glory.png");
                armorIcon = Image.createImage(basePath+"s_armor.png");
                fireIcon = Image.createImage(basePath+"s_fire.png");
            }catch( IOException ie ){
                GameScreen.reportException(ie);
            }
        }
    }

    private static ImageAssets instance = null;
    public static String basePath;

    public static Image faceIcon = null;
    public static Image daggerIcon = null;
    public static Image bowIcon = null;

    public static Image honorIcon = null;
    public static Image gloryIcon = null;
    public static Image armorIcon = null;
    public static Image fireIcon = null;
    
    public static byte[] themeData = null;
}
