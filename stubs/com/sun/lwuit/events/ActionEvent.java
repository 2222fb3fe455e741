/* Stand-in for LWUIT (not the library): an action event. */
package com.sun.lwuit.events;

/** Action event; com.sun.lwuit.b.b_2 is the same event under the game's other name and holds the source. */
public class ActionEvent {
}
