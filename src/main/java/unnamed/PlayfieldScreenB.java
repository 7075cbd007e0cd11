/*
 * Builds a rhythm-game playfield in stages, one step per call of onLoadA and onLoadB. onLevelStart
 * sets matching pattern and key tables. onLoadA fills mainSprite from the top of a stepCounter
 * countdown, and its sprite 0 later yields the lane origins used by both its own lane step and the
 * track layer in onLoadB. State 1 of onLoadB replaces the HUD, and onLoadC then writes the score
 * at that HUD's sprite 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PlayfieldScreenB extends RhythmScene {
	public PlayfieldScreenB(int sceneId) {
		super(sceneId);
	}
	
	protected void onLevelStart() {
		// Each row of patternSequences has a row of the same length at the same index in
		// patternKeys.
		patternSequences = new int[][]{ {0x2416}, {0x2417}, {0x2419, 0x2418}, {0x241C, 0x241B, 0x241A}, {0x241F, 0x241E, 0x241D} };
		patternKeys = new int[][]{ {0x2402}, {0x2403}, {0x2405, 0x2404}, {0x2408, 0x2407, 0x2406}, {0x240B, 0x240A, 0x2409} };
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
						mainSprite.setBackColor(0x36160B);
						mainSprite.setFillBackground(true);
						stepCounter = 7;
						// Seven fixed sprites come from steps 7 to 3, with step 5 adding three of
						// them, plus two per lane: 3 lanes give 7+3*2 = 13.
						mainSprite.setCapacity(stepCounter+(Tables.laneCounts[stage-1][levelSetting3]*2));
					break;
					
					case 1:
						addItem(mainSprite);
						stepCounter--;
					break;
					
					case 2:
						// Lane i's origin is read from sprite 0, so the background from step 7
						// must already be in place; each lane gets frames 1 and 5.
						for(int i = 0; i < Tables.laneCounts[stage-1][levelSetting3]; i++){
							scratchPos = mainSprite.getSpriteBounds(0, i);
							mainSprite.addAnimSprite(0x2426, 0x2412, 1, scratchPos[0], scratchPos[1]);
							mainSprite.addAnimSprite(0x2426, 0x2412, 5, scratchPos[0], scratchPos[1]);
						}
						stepCounter--;
					break;
					
					case 3:
						mainSprite.addAnimSprite(0x2423, 0x240F, levelSetting7, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 4:
						mainSprite.addAnimSprite(0x2421, 0x240D, levelSetting5, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 5:
						// For i = 1 and 2, the remainder of Game.nextRandom() by 2 is added to a
						// base frame of 2 and then 4; a nonzero levelSetting6 makes the third
						// sprite a fixed frame 7 instead.
						for(int i = 1; i < 3; i++)
							mainSprite.addAnimSprite(0x2422, 0x240E, (Game.nextRandom()%2)+(i*2), mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						if(levelSetting6 == 0)
							mainSprite.addAnimSprite(0x2422, 0x240E, (Game.nextRandom()%2), mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						else
							mainSprite.addAnimSprite(0x2422, 0x240E, 7, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						
						stepCounter--;
					break;
					
					case 6:
						mainSprite.addAnimSprite(0x2420, 0x240C, levelSetting2, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
						stepCounter--;
					break;
					
					case 7:
						mainSprite.addAnimSprite(0x2414, 0x2400, levelSetting3*3, 0, 0);
						// Centres sprite 0 horizontally in 240 pixels; a width of 180 gives x =
						// 30.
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
				// Phase 0 also runs the track build below in the same call, so the counter goes
				// from 0 to 2 in one call, then to 1, then back to 0.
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
						hudPanel.addAnimSprite(0x2425, 0x2411, 0, 0, 320);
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
							
							// Equal gaps around three icons: a tileWidth of 30 gives a gap of
							// (240-90)/4 = 37 and x values of 52, 119 and 186.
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
				// Capacity holds two sprites per lane, so this loops once per lane and puts both
				// of a lane's sprites at the origin read from mainSprite.
				for(int i = 0; i < trackSet.getCapacity()/2; i++){
					scratchPos = mainSprite.getSpriteBounds(0, i);
					trackSet.addAnimSprite(0x2415, 0x2401, 0, scratchPos[0], scratchPos[1]);
					trackSet.addAnimSprite(0x2415, 0x2401, 0, scratchPos[0], scratchPos[1]);
				}
				addItem(trackSet);
				phaseCounter--;
			break;
			
			case 1:
				iconPanel.setVisible(true);
				// Removes the newest item, the three-sprite HUD from phase 1, before building the
				// four-sprite one.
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
				// When the current mode's stat at index 5 is above zero, sprite 3 switches to
				// frame 4; sprite 2 uses frame Game.mode*2.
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
			// Sprite 2 of hudPanel anchors the score, so this depends on the state 1 HUD already
			// existing.
			scratchPos = hudPanel.getSpriteBounds(2, 0);
			hud.addItem(score+"", scratchPos[0], scratchPos[1]);
			hud.setItemFont(0, 4);
		}
	}
}
