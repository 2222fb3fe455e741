package app.util;

import java.util.Hashtable;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

import game.GameScreen;
import game.ImageAssets;
import game.MapLoader;
import game.MessageLog;
import util.ByteDecoder;

/**
 * Static helper class for the action texts and properties stored in the
 * user objects of nodes. Values read from a node are cached per node in a
 * static Hashtable.
 */
public final class NodeProperties {

    /**
     * These private keys share the user-object tables with the public action keys below.
     */
    private static Integer pathKey = new Integer(-8);
    private static Integer nameKey = new Integer(-7);

    // Actions and properties of a node:
    public static final Integer keyLook = new Integer(-6);
    public static final Integer keyTouch = new Integer(-5);
    public static final Integer keyOpen = new Integer(-4);
    public static final Integer keyTalk = new Integer(-3);
    public static final Integer keyTake = new Integer(-2);
    public static final Integer keyUse = new Integer(-1);
    public static final Integer keyDescribe = new Integer(0);
    public static final Integer keyEnter = new Integer(1);
    public static final Integer keyActivate = new Integer(2);

    public static final Integer keyShoot = new Integer(3);
    public static final Integer keyStab = new Integer(4);
    public static final Integer keyInspect = new Integer(5);
    public static final Integer keyBlocked = new Integer(6); // Action performed when movement is obstructed

    // Cached properties per node:
    private static Hashtable propertiesByNode = new Hashtable();

    // Node for which the Enter action was last performed, 'null' if none:
    private static Node activeNode = null;

    /**
     * Drops every cached table and forgets the entered node, so the next access reads the user
     * objects again.
     */
    public static void clear() {
    	// Clear Hashtable:
		propertiesByNode.clear();
		activeNode = null;
    }
    
	/**
	 * Only the Activate action is handled here. The entered node is left only when
	 * MapLoader.updateBusy(false, false) returns false. In topDownMode the node is forgotten without
	 * performing its Activate text.
	 */
	public static void handleActivate(Integer action, boolean topDownMode) {
		// Leave the entered node, performing its Activate action
		if (action.equals(NodeProperties.keyActivate)) {
			if (!MapLoader.updateBusy(false, false)) {
				if (activeNode != null) {
					if (!topDownMode) performAction(activeNode, NodeProperties.keyActivate);
					activeNode = null; 
				}
			}
		}
	}
    
    /**
     * Performs the given action on a node. For the Enter action the previously
     * entered node gets its Activate action and the node becomes the active one;
     * in topDownMode the actions themselves are not performed.
     */
    public static void handleAction(Node uNode, Integer action, boolean topDownMode) {
		if (uNode == null) return;
        if (action.equals(NodeProperties.keyEnter)) {
	        if (!MapLoader.updateBusy(false, false)) {
		        // Entering the node that is already entered does nothing.
		        if (activeNode == uNode) return;
		        if (activeNode != null) {
		        	if (!topDownMode) performAction(activeNode, NodeProperties.keyActivate);
		        }
		        activeNode = uNode;
		        if (uNode != null && !topDownMode) {
		        	performAction(uNode, NodeProperties.keyEnter);
		        }
	        }
        } else if (uNode != null) {
            // perform other Actions in any case.
            performAction(uNode, action);
        }
    }

    /**
     * Shows the cached text for the action, or reads it from the user object on first use. If no
     * text is shown, a name-based message is logged for Shoot, Stab, Inspect and Blocked.
     */
    private static void performAction(Node uNode, Integer keyAction) {
        String actiondata = null;
        boolean executed = false;
        boolean rendered = false;
        // Try to get cached Action:
        Hashtable userProps = (Hashtable) propertiesByNode.get(uNode);
        if (userProps != null) {
            actiondata = (String) userProps.get(keyAction);
            // An empty string is a cached miss. It counts as executed, so the user object is not
            // read again, but no message is shown.
            executed = actiondata != null;
            if (executed && actiondata.length() > 0 ) {
            	rendered = true;
                GameScreen.interpreter.interpret(actiondata);
            }
        }
        else {
            // Setup new userProps Hashtable, that caches all values:
            userProps = new Hashtable();
            propertiesByNode.put(uNode, userProps);
        }
        // Try to read property values from userObject Object:
        if (uNode instanceof Object3D && !executed) {
            Object o = uNode.getUserObject();
            if (o instanceof Hashtable) {
                Hashtable properties = (Hashtable) o;
                // The name is cached on the first read of the user object, whatever the action.
                if (!userProps.containsKey(nameKey)) loadPathProperty(nameKey, properties, userProps);
                // Describe also fills the cache with the name and the other action texts, which
                // getName and getFloat read later.
                if (keyAction.equals(keyDescribe)) {
    	            try {
    	                // Get the Name property:
    	                loadPathProperty(nameKey, properties, userProps);
    	                // Get the Path property:
    	                loadPathProperty(pathKey, properties, null);
    	                // Read the remaining property values as String:
                		userProps.put(keyUse, readString(properties, keyUse));
                		userProps.put(keyTake, readString(properties, keyTake));
                		userProps.put(keyTalk, readString(properties, keyTalk));
                		userProps.put(keyOpen, readString(properties, keyOpen));
                		userProps.put(keyTouch, readString(properties, keyTouch));
                		userProps.put(keyLook, readString(properties, keyLook));
    	            }
    	            catch (Throwable t) {
    	                GameScreen.reportException(t);
    	            }
                }
                Object propraw = properties.get(keyAction);
                if (propraw != null) {
                    try {
                		// The stored and shown text gets a trailing space.
                		String propstr = new String((byte[]) propraw, "ISO8859_1") + " ";
                		userProps.put(keyAction, propstr);
                		System.out.println("Found user property: " + keyAction + "=" + propstr);
                        rendered = true;
                        GameScreen.interpreter.interpret(propstr);
                    }
                    catch (Throwable t) {
                        GameScreen.reportException(t);
                    }
                }
                else {
                    // Caches the miss so the user object is not read again for this action.
                    userProps.put(keyAction, "");
                }
            }
        }
        // If no action text was shown for the node, print out object name:
        if (!rendered) {
        	String name = getName(uNode);
        	if (name != null) {
        		if (keyAction == NodeProperties.keyShoot) {
                	MessageLog.addMessage("You shoot " + name + " without effect.");
                }
                else if (keyAction == NodeProperties.keyStab) {
                	MessageLog.addMessage("You stab " + name + " without effect.");
                }
                else if (keyAction == NodeProperties.keyInspect) {
                	MessageLog.addMessage("You inspect " + name + ".");
                }
                else if (keyAction == NodeProperties.keyBlocked) {
                	MessageLog.addMessage("Your movement is obstructed.");
                }
        	}
        }
    }

    private static String readString(Hashtable table, Integer keyAction) {
        return new String((byte[]) table.get(keyAction));
    }

    /**
     * Stores a string property in userProps, or decodes it into the theme data
     * when userProps is null.
     */
    private static void loadPathProperty(Integer keyName, Hashtable table, Hashtable userProps) {
        try {
            byte[] propraw = (byte[]) table.get(keyName);
            if (propraw != null) {
                String str = new String(propraw, "ISO8859_1");
                if (str.length() > 0) {
                    if (userProps == null) {
                        // With a null userProps, the path value sets ImageAssets.themeData instead
                        // of being cached.
                        ImageAssets.themeData = ByteDecoder.decode(
                        		StringCodec.decode(str));
                    } else {
                        // Remove File extension:
                        int pos = str.lastIndexOf('.');
                        // With no dot, or a dot only at index 0, the whole string is kept.
                        // Otherwise "door.png" becomes "door".
                        if (pos <= 0) userProps.put(keyName, str);
                        else userProps.put(keyName, str.substring(0, pos));
                    }
                }
            }
        }
        catch (Throwable t) {
            GameScreen.reportException(t);
        }
    }

    /**
     * Reads a property of a node as float, from the cache if present,
     * otherwise from the node's user object. Returns 0 on failure.
     */
    public static float getFloat(Node node, Integer keyProperty) {
        float value = 0f;
        try {
        	Object o = propertiesByNode.get(node);
        	// A key missing from the cached table is read from the user object. A key missing
        	// from both throws, and 0 is returned.
        	if (o instanceof Hashtable) {
                Hashtable table = (Hashtable) o;
                o = (String) table.get(keyProperty);
            }
        	if (o == null) {
        		// Use userData as Hashtable:
        		o = readString((Hashtable) node.getUserObject(), keyProperty);
            }
        	value = Float.parseFloat((String) o);
        }
        catch (Throwable t) {
            GameScreen.reportException(t);
        }
        return value;
    }

    /**
     * Reads name of node as String from the cache or the user object.
     * @param node whose name should be returned.
     * @return name of the node or null.
     */
    public static String getName(Node node) {
    	String name = null;
        try {
        	// A null node gives null without reporting anything.
        	if (node != null) {
                Object o = propertiesByNode.get(node);
                if (o instanceof Hashtable) {
                    Hashtable table = (Hashtable) o;
                    name = (String) table.get(nameKey);
                }
                else {
                    o = node.getUserObject();
                    name = readString((Hashtable) o, nameKey);
                }
        	}
        }
        catch (Throwable t) {
            GameScreen.reportException(t);
        }
        return name;
    }

}
