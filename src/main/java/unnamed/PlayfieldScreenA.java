/*
 * Sets up one rhythm-game playfield, building its layers one step per call. onLevelStart fills the
 * paired pattern tables. onLoadA counts stepCounter down to assemble mainSprite, and its sprite 0
 * supplies the lane origins that onLoadB reuses for the track sprites. onLoadB adds the lanes,
 * track, icon and HUD layers in state 0 and swaps in a new HUD in state 1; onLoadC then places the
 * score text on that HUD's sprite 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PlayfieldScreenA extends RhythmScene {
	public PlayfieldScreenA(int sceneId) {
		super(sceneId);
	}

	protected void onLevelStart() {
		// Row i here pairs with row i of patternKeys, and each pair of rows has the same length,
		// one to three entries.
		patternSequences = new int[][] { { 0x281D }, { 0x281E }, { 0x281F }, { 0x2821, 0x2820 }, { 0x2823, 0x2822 }, { 0x2826, 0x2825, 0x2824 }, { 0x2829, 0x2828, 0x2827 }, { 0x282C, 0x282B, 0x282A } };
		patternKeys = new int[][] { { 0x2802 }, { 0x2803 }, { 0x2804 }, { 0x2806, 0x2805 }, { 0x2808, 0x2807 }, { 0x280B, 0x280A, 0x2809 }, { 0x280E, 0x280D, 0x280C }, { 0x2811, 0x2810, 0x280F } };
	}
	
	public void onLoadA(){
		switch(state){
			case 0:
				switch(stepCounter){
					case 0:
						if(mainSprite != null){
							mainSprite.release();
							mainSprite = null;
						}
						mainSprite = new SpriteLayer();
						mainSprite.setBackColor(0x572F12);
						mainSprite.setFillBackground(true);
						// The countdown starts at 7 so that the background added at step 7 becomes
						// sprite 0, whose position every later step reads.
						stepCounter = 7;
						// Room for five fixed sprites (steps 7 to 3) plus two per lane; with 4
						// lanes that is (7-2)+4*2 = 13.
						mainSprite.setCapacity((stepCounter-2)+(Tables.laneCounts[stage-1][levelSetting3]*2));
					break;
					
					case 1:
						addItem(mainSprite);
						stepCounter--;
					break;
					
					case 2:
						for(int i = 0; i < Tables.laneCounts[stage-1][levelSetting3]; i++){
							scratchPos = mainSprite.getSpriteBounds(0, i);
							mainSprite.addAnimSprite(0x2834, 0x2819, 1, scratchPos[0], scratchPos[1]);
							mainSprite.addAnimSprite(0x2834, 0x2819, 5, scratchPos[0], scratchPos[1]);
						}
						stepCounter--;
					break;
					
					case 3:
						mainSprite.addAnimSprite(0x2830, 0x2815, levelSetting7, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 4:
						mainSprite.addAnimSprite(0x282F, 0x2814, levelSetting6, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 5:
						mainSprite.addAnimSprite(0x282E, 0x2813, levelSetting5, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 6:
						mainSprite.addAnimSprite(0x282D, 0x2812, levelSetting2, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 7:
						// The background frame is three times levelSetting3, and it is centred in
						// 240 pixels: a 200-wide image goes to x = 20.
						mainSprite.addAnimSprite(0x281B, 0x2800, levelSetting3*3, 0, 0);
						mainSprite.setSpritePos(0, (240-mainSprite.getSpriteWidth(0))/2, 0);
						stepCounter--;
					break;
				}
			break;
		}
	}
	
	public void paint(Graphics graphics) {
		super.paint(graphics);
	}
	
	public void onLoadB(){
		switch(state){
			case 0:
				// Phase 0 adds lanes, sets 3 and drops to the track build below, which leaves
				// phaseCounter at 2; the next calls add the icon panel at 2 and the first HUD at
				// 1.
				switch(phaseCounter){
					case 0:
						lanes = new SpriteLayer();
						addItem(lanes);
						phaseCounter = 3;
					break;
					
					case 1:
						hudPanel = new SpriteLayer();
						hudPanel.setCapacity(3);
						hudPanel.addAnimSprite(0x1830, 0x1816, 0, 0, 320);
						hudPanel.addAnimSprite(0x1830, 0x1816, 2, 0, 320);
						hudPanel.addAnimSprite(0x2833, 0x2818, 0, 0, 320);
						addItem(hudPanel);
						phaseCounter--;
					return;
					
					case 2:
						iconPanel = new SpriteLayer();
						iconPanel.setVisible(false);
						iconPanel.setCapacity(4);
						int tileWidth = 0;
						for(int i = 0; i < 3; i++){
							iconPanel.addSpriteAt(0x1004, 0x1000, i*2, 0, 0);
							if(tileWidth == 0)
								tileWidth = iconPanel.getSpriteWidth(0);
							
							// Three icons share 240 pixels with equal gaps: for tileWidth 40 the
							// gap is (240-120)/4 = 30, giving x = 50, 120 and 190, two icon
							// heights above 320.
							iconPanel.setSpritePos(i, ((((240-(tileWidth*3))/4)+tileWidth)*(i+1))-(tileWidth/2), 320-(iconPanel.getSpriteHeight(i)*2));
						}
						addItem(iconPanel);
						phaseCounter--;
					return;
					
					case 3:
					break;
					
					default:
					return;
				}
				// phases 0 and 3 both go on to build the track layer
				trackSet = new ActorLayer();
				trackSet.setCapacity(Tables.laneCounts[stage-1][levelSetting3]*2);
				for(int i = 0; i < trackSet.getCapacity()/2; i++){
					scratchPos = mainSprite.getSpriteBounds(0, i);
					trackSet.addAnimSprite(0x281C, 0x2801, 0, scratchPos[0], scratchPos[1]);
					trackSet.addAnimSprite(0x281C, 0x2801, 0, scratchPos[0], scratchPos[1]);
				}
				addItem(trackSet);
				phaseCounter--;
			break;
			
			case 1:
				iconPanel.setVisible(true);
				// The last item the state 0 phases added was the three-sprite HUD, so it comes out
				// here before a four-sprite HUD is built.
				removeItem(items.length-1);
				lanes.setCapacity(Config.noteCount);

				if(hudPanel != null){
					hudPanel.clearSprites();
					hudPanel = null;
				}
				hudPanel = new SpriteLayer();
				hudPanel.setVisible(true);
				hudPanel.setCapacity(4);
				hudPanel.addSpriteAt(0x1005, 0x1001, 2, 240, 0);
				hudPanel.addSpriteAt(0x1005, 0x1001, 0, 240, 0);
				hudPanel.addSpriteAt(0x1006, 0x1002, Game.mode*2, 0, 0);
				hudPanel.addAnimSprite(0x1006, 0x1002, 2, 240, 320);
				if(Game.settings.stats[Game.mode][5] > 0)
					hudPanel.setSpriteFrame(3, 4);
				
				addItem(hudPanel);
			break;
		}
	}
	
	public void onLoadC(){
		if(state == 1){
			if(hud != null)
				hud.release();
			hud = new TextBox();
			hud.setItemCount(1);
			// Needs the HUD rebuilt in state 1, since the score text is anchored at the bounds of
			// its sprite 2.
			scratchPos = hudPanel.getSpriteBounds(2, 0);
			hud.addItem(score+"", scratchPos[0], scratchPos[1]);
			hud.setItemFont(0, 4);
		}
	}
}
