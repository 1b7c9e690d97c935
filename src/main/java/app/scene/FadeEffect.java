/*
 * Scene that plays a timed transition chosen by mode. configure sets the mode, step size and step
 * count, and reset restarts the counter and start values. update then advances one frame and
 * returns true while the transition is still running. draw paints the scene under bars or an
 * overlay sized by alpha.
 */
package app.scene;

import game.engine.Graphics;
import sprite.TileMap;

public class FadeEffect extends Scene {
	private byte mode;
   private short steps;
   private int counter;
   private short stepSize;
   /**
    * Bar height in pixels for modes 3 and 4, and overlay opacity from 0 to 255 for modes 5 and 6.
    */
   private int alpha;

   public void reset() {
      // Restart the step counter, because update ends each transition once counter reaches steps,
      // even if alpha has not reached its limit.
      this.counter = 0;
      switch(this.mode) {
      case 1:
    	  scheduleFade(1,  this.stepSize, this.steps, (byte)1);
      break;
      case 2:
    	  scheduleFade(1,  this.stepSize, this.steps, (byte)1);
      break;
      case 3:
    	  this.alpha = 0;
      break;
      case 4:
    	  // Mode 4 keeps any bar height left from an earlier closing and reopens from there; only
    	  // with no bars does it start at half the view height.
    	  if(this.alpha <= 0) {
    		  this.alpha = TileMap.getViewHeight() >> 1;
      	}
      break;
      case 5:
    	  if (this.alpha <= 0) {
    		  this.alpha = 0;
    	   }
      break;
      case 6:
    	  this.alpha = 0xff;
      break;
      }
   }

   public boolean update() {
      // A paused effect counts as still running and does not advance.
      if (this.isPaused())
   	  return true;
   	
      this.advanceFrame();
      this.updateChildren();
      this.counter++;
      switch(this.mode) {
      case 0:
    	  return false;
      case 1:
      case 2:
    	  return !isDone(); 
      case 3:
         int halfHeight = TileMap.getViewHeight() >> 1;
         // With view height 240 the cap is 120; a stepSize of 50 gives 50, 100, 150, so the third
         // update clamps alpha to 120 and returns false.
         this.alpha += this.stepSize;
         if (this.counter < this.steps && this.alpha < halfHeight)
      	   return true;
         if (this.alpha > halfHeight) {
            this.alpha = halfHeight;
         }
         return false;
      case 4:
         this.alpha -= this.stepSize;
         if (this.counter < this.steps && this.alpha > 0)
        	 return true; 
         if (this.alpha < 0) {
            this.alpha = 0;
         }
         return false;
      case 5:
    	  this.alpha += this.stepSize;
          if (this.counter < this.steps && this.alpha < 255) 
        	  return true; 
          if (this.alpha > 255) {
             this.alpha = 255;
          }
          return false;
      case 6:
         this.alpha -= this.stepSize;
         if (this.counter < this.steps && this.alpha > 0)
        	 return true;
         // Once the overlay is gone the effect drops to mode 0, where update returns false and
         // draw only resets the tint.
         if (this.alpha <= 0) {
            this.alpha = 0;
            this.mode = 0;
         }
         return false; 
      default:
         return true;
      }
   }

   public FadeEffect(GameScene game, SaveManager saveManager) {
      super(game, saveManager);
   }

   public void configure(byte mode, short stepSize, short steps) {
      this.mode = mode;
      this.stepSize = stepSize;
      this.steps = steps;
   }

   @Override
   public void draw(Graphics g) {
		switch(this.mode) {
		case 0:
		   g.setTint(-1);
		   super.draw(g);
		   break;
		case 1:
	   	   super.draw(g);
		   break;
		case 2:
	       super.draw(g);
		break;
		case 3:
		   // black bars at the top and bottom of the view
		   super.draw(g);
		   g.setColor(0xFF000000);
		   int width = TileMap.getScreenWidth(); 
		   int viewHeight =  TileMap.getViewHeight();
		   g.fillRect(0, 0, width, this.alpha);
		   g.fillRect(0, viewHeight - this.alpha, width, this.alpha);
		   break;
		case 4: 
			super.draw(g);
		   g.setColor(0xFF000000);
		   width = TileMap.getScreenWidth(); 
		   viewHeight =  TileMap.getViewHeight();
		   g.fillRect(0, 0, width, this.alpha);
		   g.fillRect(0, viewHeight - this.alpha, width, this.alpha);
	      break;
		case 5:
		case 6:
		    // full-screen black overlay with the current alpha
   		    super.draw(g);
		    width = TileMap.getScreenWidth(); 
			viewHeight =  TileMap.getViewHeight();
			// alpha is the overlay's opacity: 0 is clear and 255 is opaque black.
			g.setArgb(this.alpha,0,0,0);
			g.fillRect(0, 0, width, viewHeight);
		break;
		default:
		   super.draw(g);
		}
	}
}
