package com.c.a.net;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All tasks share this Timer's single background thread, so a slow run() delays the others. The
 * thread is not a daemon and keeps running until cancel() is called.
 */
class TaskScheduler extends Timer {

    /**
     * The task name references - used internally for task scheduler references. Helps remove un-needed tasks
     * in an un-handled or forgotten error.
     */
    private Map<String, ScheduledTask> tasks = null;
    
    /**
     * Event log
     */
    private Census logger = null;

	public TaskScheduler(Census logger) {
		super();
		//initialize the event log
		this.logger = logger;
		//Active tasks to manage
		this.tasks = new HashMap<String, ScheduledTask>();
	}
	
	/**
	 * Marks the named task as active again if it was paused
	 */
	public boolean markActive(String key) {
        // Returns true for a known name even when it was already active.
        ScheduledTask task = tasks.get(key);
        if(task != null) {
        	if(!task.valid) {
        		task.valid = true;
        	}
        	return true;
        }
        return false;
	}
	
	/**
	 * Removes a task from the queue. Once a task is cancelled, and removed, it cannot be started again.Use this operation to remove a task permanently.
	 * 
	 * @param name - the task name used to create the timer task
	 * @return true if there is a task scheduled with the name specified and false if no such task exists
	 */
	public boolean cancelTask(String name) {
        ScheduledTask task = tasks.get(name);
        if(task != null) {
			// Waits for a run() in progress to leave its check before the task is invalidated.
			synchronized(task.lock) {
				task.valid = false;
				task.cancel();
			}
			//purge this entry from the list
			tasks.remove(name);
			//Remove the canceled objects from the queue
			super.purge();
            return true;
        }
        return false;
	}
	
	/**
	 * Timer task class for a timer task - can cancel and restart based on specific logic - example input state
	 */
	public abstract class ScheduledTask extends TimerTask {

		/**
		 * When this value is false, the schedule is paused and can be reactivated or cancelled from the main code.
		 */
		private volatile boolean valid = false;
		
		/**
		 * Used to coordinate between this timer task the thread performing the operation
		 */
		private Object lock = new Object();
		
		/**
		 * Evaluated on each run while the task is active. Returning false pauses the task
		 * until markActive() is called.
		 */
		public abstract boolean isValid();
		
		/**
		 * Runs a thread based on the conditions specified by the subclass
		 */
		@Override
		public void run() {
			// Only turns valid from true to false. A new task starts with valid false, so
			// isValid() is first called after markActive(). This also covers runs that begin
			// before a subclass constructor finishes, since scheduling starts in this constructor.
			synchronized(lock) {
				//start when delegate allows
				if(this.valid && !isValid()) {
					//mark as stopped until caller reattaches the handler
					this.valid = false;
				}
			}
		}
		
		/**
		 * Creates a new instance of this timer task object
		 */
		public ScheduledTask(String name, long delay, long period) {
			//Create the task based on specified criteria
			schedule(name, delay, period);
		}
		
		/**
		 * Initializes, create, and launch the scheduled task
		 */
		private void schedule(String name, long delay, long period) {
			try {
				if(name != null && !name.isEmpty()) {
					if(delay >= 0 && period >= 0) {
						//Once this is set, the task handler should be able to control this object (even for restart)
				        cancelTask(name);
				        tasks.put(name, this);
						// Runs with fixed delay. Timer throws IllegalArgumentException for a
						// period of 0, which the catch below logs.
						TaskScheduler.this.schedule(this, delay, period);
					}
					else {
						logger.log('E', "Cannot add task (%s). Period/Delay invalid. Period = %d Delay = %d", name, period, delay);
					}
				}
				else {
					logger.log('E', "Cannot add task. Invalid name");
				}
			}
			catch(Exception ex) {
				logger.log(ex, 'E', "Exception while initializing scheduler name(%s)", name);
			}
		}
	}
	
	/**
	 * @return the queued task based on its name parameter
	 */
	public ScheduledTask getTask(String name) {
		return tasks.get(name);
	}
}
