/*
 * Runs one unit of work at a time on a single daemon thread. putWork hands a unit over through a
 * one-slot array that also serves as the lock. If a unit is still running, putWork cancels it,
 * interrupts the thread and blocks until the slot is free. dispose ends the loop once any current
 * unit returns.
 */
package com.lorrovia.grid.ui.client.controller;

public class WorkerThread extends Thread {
	static final String FILE_VERSION="$Revision: 7135 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/controller/WorkerThread.java $";

	public static abstract class WorkUnit {
		private boolean cancelled = false;
		
		public abstract void run(Token t);
		
		public boolean isCancelled() {
			synchronized (this) {
				return cancelled;
			}
		}
		
		public void cancel() {
			synchronized (this) {
				cancelled = true;
			}
		}
	}
	
	public class Token {

		public boolean isDisposed() {
			return WorkerThread.this.isWorkerDisposed();
		}
	}

	public WorkerThread() {
		super("AdminUI.WorkerThread");
		setDaemon(true);
		// Instance field initializers have already run, so the slot and token exist when the
		// thread starts.
		start();
	}
	
	public boolean isWorkerDisposed() {
		synchronized (theRunnable) {
			return disposed;
		}
	}
	
	private WorkUnit[] theRunnable= new WorkUnit[1];
	private Token token = new Token();
	private volatile boolean disposed=false;

	public void putWork( WorkUnit r ) {
		synchronized( theRunnable ) {
			if( theRunnable[0]!=null ) {
				// cancel only sets a flag, and the interrupt wakes a unit blocked in wait or
				// sleep; the unit itself must check isCancelled to stop.
				theRunnable[0].cancel();
				interrupt();
			}
			while( theRunnable[0]!=null ) {
				// Interrupts aimed at the calling thread are swallowed, and it keeps waiting.
				try { theRunnable.wait(); } catch( InterruptedException ie ) {}
			}
			theRunnable[0]= r;
			theRunnable.notify();
		}
	}
	
	public void dispose() {
		synchronized( theRunnable ) {
			disposed= true;
			theRunnable.notify();
		}
	}
	
	@Override
	public void run() {
		
		while(true) {
			
			WorkUnit r;
			synchronized( theRunnable ) {
				while( theRunnable[0]==null && !disposed ) {
					try { theRunnable.wait(); } catch( InterruptedException ie ) {
						Thread.interrupted();
						if( disposed ) {
							return;
						}
					}
				}
				
				if( disposed ) {
					return;
				}
				
				r= theRunnable[0];
			}
			
			try {
				r.run(token);
			} catch( Throwable t ) {
				// Failures from the unit are swallowed and the interrupt flag is cleared, so a
				// cancellation interrupt doesn't reach the next wait or unit.
				Thread.interrupted();
			}

			synchronized( theRunnable ) {
				theRunnable[0]= null;
				// Wakes a putWork caller that is waiting for the previous unit to finish.
				theRunnable.notify();
			}
		}
	}
	
}
