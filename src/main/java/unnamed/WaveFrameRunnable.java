package unnamed;

import com.zenmevel.app.component.wave.Wave;

public class WaveFrameRunnable implements Runnable {
   final Wave wave;

   public WaveFrameRunnable(Wave wave) {
      this.wave = wave;
   }

   // Advances the wave one frame and reschedules itself, aiming at 16 ms per frame.
   public void run() {
      // Ticks hold the wave's monitor, so they exclude other blocks synchronized on the same wave.
      synchronized(this.wave) {
         long start = System.currentTimeMillis();
         Wave.tick(this.wave);
         this.wave.invalidate();
         // The delay is the rest of the frame: 5 ms of work gives 11; 20 ms gives -4, clamped to
         // 0.
         long delay = 16L - (System.currentTimeMillis() - start);
         if(delay < 0L) {
            delay = 0L;
         }

         this.wave.postDelayed(this, delay);
      }
   }
}
