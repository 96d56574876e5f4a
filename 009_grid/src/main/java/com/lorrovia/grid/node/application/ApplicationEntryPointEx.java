package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

/**
 * Extended ApplicationEntryPoint interface. Allow to get WIP count from the application
 * 
 * <p>
 * <code>Application entry points</code> are provided by the implementer of the
 * concrete application, and the "mix-in" behaviour of extended interface used by
 * the <code>Grid</code>
 * infrastructure to gain additional knowledge about the state of the deployed application.
 * </p>
 * <p>
 * Public interface to the Grid.
 * </p>
 */
@API
public interface ApplicationEntryPointEx extends ApplicationEntryPoint {
  
	/**
	 * Start up method. Application logic for starting the module must reside
	 * in this method.
	 * 
	 * @param mi
	 *            module context
	 * @return true if the starting was succesful
	 */
	@Override
	boolean startModule(ModuleContext mi);

	/**
	 * notify the application that the JVM is now online.
	 */
	void onlineNotification();
	

	/**
	 * notify the application that the JVM will soon be offline.
	 */
	void offlineNotification();

	/**
	 * Stop module method.
	 * 
	 */
	@Override
    void stopModule();

    /**
     * returns the remaining tasks that this application wants to complete before shutting down.
     * When returning immediately then the RemainingTaskCount.OK object can be used as it holds a 0 WIP.
     * 
     * @return a RemainingTaskCount object, never null.
     */
    RemainingTaskCount getRemainingTaskCount();

    /**
     * returns the global state of the module.
     * 
     * @return the global state
     */
    
    GlobalState getGlobalState();
    
	/**
	 * Contains information about the global state of the module.
	 * Comments can provide details for the failure.
	 */
	public static class GlobalState implements Serializable {

		/**
		 * Changing this breaks deserialization between nodes that hold different builds of this
		 * class.
		 */
		private static final long serialVersionUID = 1L;
		
		private boolean ok;
		private Collection<String> comments;
		
		/**
		 * Null or empty comments leave the field null, so hasComments is the check to use.
		 * getComments can return null.
		 */
		public GlobalState(boolean ok, String... comments) {
			this.ok = ok;
			if (comments!=null && comments.length>0) {
				// Arrays.asList gives a fixed-size list backed by the varargs array.
				this.comments = Arrays.asList(comments);
			}
		}

		public GlobalState(boolean ok, Collection<String> comments) {
			this.ok = ok;
			if (comments!=null && comments.size()>0) {
				this.comments = comments;
			}
		}

		public boolean isOk() {
			return ok;
		}

		public boolean hasComments() {
			return comments!=null && !comments.isEmpty();
		}

		public Collection<String> getComments() {
			return comments;
		}

		/**
		 * For example, new GlobalState(false, "disk full") prints "NOT OK Comments: [disk full]".
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder(ok ? "OK" : "NOT OK");
			if (hasComments()) {
				sb.append(" Comments: ");
				sb.append(comments);
			}
			return sb.toString();
		}
		
	}
	
    /**
     * Contains info about tasks left to complete before stopping the node gracefully
     */
    public static class RemainingTaskCount {
        private int workInProgressCount;
        private String message;

        /**
         * Shared instance with a count of 0 and no message, for entry points with no work left.
         */
        public static RemainingTaskCount OK = new RemainingTaskCount(0, null);

        private RemainingTaskCount() {
        }

        public RemainingTaskCount(int workInProgressCount, String message) {
            // Negative counts are rejected. Zero means nothing is left to finish.
            if (workInProgressCount < 0) {
                throw new IllegalArgumentException("Work In Progress Count must be zero or positive");
            }
            this.workInProgressCount = workInProgressCount;
            this.message = message;
        }

        public int getWorkInProgressCount() {
            return workInProgressCount;
        }

        public String getMessage() {
            return message;
        }

        /**
         * For example, (3, "draining") gives "3 remaining tasks: draining", and (0, null) gives "0
         * remaining tasks".
         */
        public String toString() { 
            return workInProgressCount + " remaining tasks" + (message == null ? "" : ": " + message);
        }
    }
    
}
