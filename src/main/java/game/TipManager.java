package game;

import app.util.MathUtil;

public final class TipManager {
	private static TipManager instance = null;
	private static java.util.Vector tips = null;
	private static long nextTipTime = 0;

	/**
	 * Shows at most one tip per call, and only in game, not while loading, and after nextTipTime.
	 * Tips are tried front to back, and each wins with its probability.
	 */
	public static void showTip() {
		if (TipManager.tips != null && TipManager.tips.size() > 0
				&& GameScreen.lastFrameTime > nextTipTime
				&& GameScreen.isInGame() && !MapLoader.updateBusy(false, false)
				&& !GameScreen.isOtherFormShown()) {
			// The timer restarts from the current frame whether or not a tip is shown.
			resetTipTimer();
			
			// walk through the tips
			for (int i = 0; i < tips.size(); i++) {
				ItemInfo ii = (ItemInfo)tips.elementAt(i);
				
				System.out.println("tip " + i + " prob:" + ii.probability);
				
				if (ii.probability > MathUtil.random.nextDouble()) {
					GameScreen.interpreter.interpret(ii.name + " ");
					
					String tip = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
					
					MessageLog.addMessage(tip);
					
					// Each showing halves the odds, 1 to 0.5 to 0.25. Moving the tip to the end
					// lets the others be tried first.
					ii.probability = ii.probability / 2.0f;
					ii.count++;
					
					// rotate tip to end of vector
					TipManager.tips.removeElementAt(i);
					TipManager.tips.addElement(ii);
					
					return;
				}
			}
			
			// otherwise raise the odds and schedule the next attempt
			System.out.println("no tip qualified");
			for (int i = 0; i < tips.size(); i++) {
				ItemInfo ii = (ItemInfo)tips.elementAt(i);
				if (ii.count > 2) {
					// remove really often displayed tips by default
					TipManager.tips.removeElementAt(i);
					// Steps back so the element that slid into slot i is not skipped.
					i--;
				} else {
					// increase probability for all tips
					ii.probability = (float)(ii.probability + MathUtil.pow(ii.probability, ii.count));
				}
			}
			
			// This adds onto the time resetTipTimer already set, so after a miss the next try
			// comes 16000 to 31998 lastFrameTime units later.
			scheduleNextTip();
		}
	}

	/**
	 * insert tip at the front of vector
	 */
	public static void addTip(String tip) {
		if (instance == null) {
			instance = new TipManager();
			resetTipTimer();
			TipManager.tips = new java.util.Vector();
		}

		// The newest tip is inserted at the front so it is tried first.
		TipManager.tips.insertElementAt(instance.new ItemInfo(tip), 0);
	}

	private static void resetTipTimer() {
		nextTipTime = GameScreen.lastFrameTime;
		scheduleNextTip();
	}

	private static void scheduleNextTip() {
		nextTipTime += 8000 + MathUtil.random.nextInt(8000);
	}

	public static void clearTips() {
		if (TipManager.tips != null) {
			TipManager.tips.removeAllElements();
		}
	}
	
	private class ItemInfo {
		public String name = "";
		public float probability = 1;
		public int count = 0;
		
		public ItemInfo(String name){
			this.name = name;
		}
	}
}
