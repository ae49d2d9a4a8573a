/*
 * Detects a shake from three-axis sensor readings by counting strong changes in the sum of the
 * axis values. Each event whose summed change exceeds MIN_FORCE counts as a direction change if it
 * arrives within MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE ms of the previous one; a longer gap resets
 * the count. Once MIN_DIRECTION_CHANGE changes fall within MAX_TOTAL_DURATION_OF_SHAKE ms of the
 * first, it sets the static cameraMode from whether X or Y moved more, notifies the registered
 * OnShakeListener and resets. The tuning fields are static and non-final, so they are shared by
 * every instance and can be changed from outside.
 */
package com.peldarex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeEventListener implements SensorEventListener 
{
	public interface OnShakeListener
	{
		public void onShake();
	}
	
    public static final int MIN_FORCE_MIN = 20;
    public static int MIN_FORCE = 25;
    public static int MIN_DIRECTION_CHANGE = 3;
    public static int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 300;
    public static int MAX_TOTAL_DURATION_OF_SHAKE = 600;
    private final float NOISE = (float) 2.0;
    
    private OnShakeListener mShakeListener;
    /**
     * Written just before onShake: 1 when the X change beat the Y change, 2 when Y beat X, 0 on a
     * tie.
     */
    public static int cameraMode = 0;
    
    /**
     * Zero means no shake is in progress; the first strong event stores its timestamp here.
     */
    private long mFirstDirectionChangeTime = 0;
    private long mLastDirectionChangeTime;
    private int mDirectionChangeCount = 0;

    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    public void setOnShakeListener(OnShakeListener listener)
    {
    	mShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) 
    {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];

        // This is the change in the axis sum, not in the vector length, so opposite moves cancel.
        // For example, going from (0,0,9.8) to (20,5,9.8) gives 25, which does not exceed a
        // MIN_FORCE of 25.
        float forceOverAllAxis = Math.abs(x + y + z - lastX - lastY - lastZ);
        float deltaX = Math.abs(lastX - x);
        float deltaY = Math.abs(lastY - y);
        float deltaZ = Math.abs(lastZ - z);
        
        // X and Y changes under 2.0 become 0, so small jitter on both axes gives a tie and
        // cameraMode 0. Z gets no such filter and is not used for the mode.
        if (deltaX < NOISE) {
            deltaX = (float) 0.0;
        }
        if (deltaY < NOISE) {
            deltaY = (float) 0.0;
        }

        
        lastX = x;
        lastY = y;
        lastZ = z;
        
        // Keeps MIN_FORCE at least 20 however it was set; for example, 15 becomes 20 before the
        // comparison below.
        if(MIN_FORCE < MIN_FORCE_MIN)
        	MIN_FORCE = MIN_FORCE_MIN;
        
        if(forceOverAllAxis > MIN_FORCE) 
        {
            long now = System.currentTimeMillis();
            
            // On the first strong event both times become now, so the gap below is 0 and that
            // event counts as the first change.
            if (mFirstDirectionChangeTime == 0) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }
            
            long lastChangeWasAgo = now - mLastDirectionChangeTime;

            // At 300 ms, changes 100 ms apart keep counting. A gap of 300 ms or more falls to the
            // else branch.
            if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {
            	
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                lastX = x;
                lastY = y;
                lastZ = z;
                
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) 
                {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    // If the changes took too long, nothing is reset here; counting continues
                    // until a long pause resets it.
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) 
                    {
                    	if(deltaX > deltaY)
                    		cameraMode = 1; //HORIZONTAL
                    	else if (deltaY > deltaX)
                    		cameraMode = 2;
                    	else
                    		cameraMode = 0;
                    	
                        // No null check is made, so setOnShakeListener must be called before a
                        // shake can complete.
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                }


            } else {
            	// Clearing the last readings too means the next event's force is measured against
            	// (0,0,0).
            	resetShakeParameters();
            }
        }
    }

    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }
}
