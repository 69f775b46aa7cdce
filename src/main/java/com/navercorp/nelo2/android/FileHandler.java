/*
 * Stores NeloEvent objects in a file-backed Nelo2Tape queue using Java serialization, and moves
 * events between that file and the shared LogQueue returned by NeloLog.getLogQueue. Either
 * constructor builds the tape with a converter; if setup fails the tape field stays null, and the
 * query and transfer methods check for null and return -1, 0, "" or an empty list, or do nothing.
 * saveNeloEventToDevice writes to the file, while checkExistingLog, its async task and
 * getSavedLogs drain the file. Public methods lock on the handler, but the async task reads the
 * field from a background thread and locks only while deleting the file.
 */
package com.navercorp.nelo2.android;

import android.os.AsyncTask;
import android.util.Log;

import com.navercorp.nelo2.android.exception.Nelo2Exception;
import com.navercorp.nelo2.android.tape.Nelo2Tape;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.Nelo2Security;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class service : Handle save/restore logs within device storage
 */
public class FileHandler {

	private final static String TAG = "[NELO2]";

	/**
	 * Null when construction failed, or after the async task deleted an oversized file; callers
	 * treat null as no storage.
	 */
	private Nelo2Tape<NeloEvent> neloFileQueue;
	private final boolean debug;

	/**
	 * @param filePath : a neloLogQueue Path
	 */
	public FileHandler( String filePath ) {

		debug = false;
		neloFileQueue = null;

		try {

			File file = new File( filePath );
			neloFileQueue = new Nelo2Tape<> ( file, new Nelo2Tape.Converter<NeloEvent> ( ) {

				// Deserializes one record; a class or cast failure is logged and yields null,
				// which the drain loops later remove and drop.
				@Override
				public NeloEvent from( byte[] bytes ) throws IOException {

					ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
					ObjectInputStream ois = new ObjectInputStream( bais );

					try {
						return ( NeloEvent ) ois.readObject( );
					} catch ( Exception e ) {
						Log.w( TAG, "[FileHandler] from Exception : " + e.getMessage() );
						return null;
					}
				}


				// A failure inside writeObject is logged, not thrown, so add still returns
				// normally; an IOException from the ObjectOutputStream constructor does propagate.
				@Override
				public void toStream( NeloEvent neloEvent, ByteArrayOutputStream bos ) throws IOException {

					ObjectOutputStream oos = new ObjectOutputStream( bos );
					try {
						oos.writeObject( neloEvent );
					} catch ( Exception e ) {
						Log.w( TAG, "[FileHandler] toStream Exception : " + e.getMessage( ) );
					}
				}
			}, debug );

			LogUtil.printDebugLog( debug, TAG, "[FileHandler] queue Header : "+ neloFileQueue.getQueueFile( ) );
		} catch ( Exception e ) {
			// Unlike the instance-based constructor, this path leaves the file on disk when setup
			// fails.
			Log.e( TAG, "[FileHandler] init failed : " + e.toString( ) + " / message : " + e.getMessage( ) );
			neloFileQueue = null;
		}
	}


	/**
	 * Builds the tape only when NeloLog.isInit(instanceName) holds; otherwise the field keeps its
	 * default null. The name is the md5 of instanceName + "_" + project name (or "nelo2" when that
	 * is null), plus ".1_0.nelolog". For instance "main" with no project name, the file is
	 * md5("main_nelo2") + ".1_0.nelolog" under the files dir.
	 */
	public FileHandler( String instanceName, boolean isDebug ) {

		debug = isDebug;

		String filePath = null;
		try {
			if ( NeloLog.isInit( instanceName ) ) {

				String projectName = instanceName + "_" + StringUtils.defaultIsNull( NeloLog.getProjectName( instanceName ), "nelo2" );
				String baseDir = NeloLog.getFilesDir( instanceName );
				// Returning here leaves the queue null, so the handler stores nothing.
				if ( baseDir == null ) return;

				filePath = baseDir + File.separator + Nelo2Security.md5( projectName ) + ".1_0.nelolog";
				File file = new File( filePath );

				neloFileQueue = new Nelo2Tape<> ( file, new Nelo2Tape.Converter<NeloEvent> ( ) {

					@Override
					public NeloEvent from( byte[] bytes ) throws IOException {

						ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
						ObjectInputStream ois = new ObjectInputStream( bais );

						try {
							return ( NeloEvent ) ois.readObject( );
						} catch ( Exception e ) {
							Log.w( TAG, "[FileHandler] from Exception : " + e.getMessage() );
							return null;
						}
					}


					@Override
					public void toStream( NeloEvent neloEvent, ByteArrayOutputStream bos ) throws IOException {

						ObjectOutputStream oos = new ObjectOutputStream( bos );
						try {
							oos.writeObject( neloEvent );
						} catch ( Exception e ) {
							Log.w( TAG, "[FileHandler] toStream Exception : " + e.getMessage( ) );
						}
					}
				}, isDebug );

				LogUtil.printDebugLog( isDebug, TAG, "[FileHandler] queue Header : "+ neloFileQueue.getQueueFile( ) );
			}

		} catch ( Exception e ) {
			Log.e( TAG, "[FileHandler] init failed : " + e.toString( ) + " / message : " + e.getMessage( ) );
			neloFileQueue = null;
			// filePath is set only once the path was built, so the file is deleted when opening it
			// failed, and the next construction creates it fresh.
			if ( filePath != null ) {
				try {
					File file = new File( filePath );
					if ( file.exists() == true ) {
						if ( file.delete() == true ) {
							LogUtil.printDebugLog( isDebug, TAG, "[FileHandler] delete file success" );
						} else {
							LogUtil.printDebugLog( isDebug, TAG, "[FileHandler] delete file failed" );
						}
					}
				}
				catch ( Exception e1 ) {
					Log.e(TAG, "[FileHandler] init failed and failed to delete file : " + e1.getMessage());
				}
			}

		}
	}


	protected synchronized String getFileName( ) {
		if ( neloFileQueue != null ) return neloFileQueue.getFileName( );
		return "";
	}


	/**
	 * Get file max size
	 * 
	 * @return file max size
	 */
	public synchronized int getMaxFileSize( ) {
		// -1 tells callers no limit is known because there is no tape.
		if ( neloFileQueue != null ) return neloFileQueue.getMaxFileSize( );
		return -1;
	}


	/**
	 * get saved log queue size
	 * 
	 * @return saved log queue size
	 */
	public synchronized int getQueueSize( ) {
		if ( neloFileQueue != null ) {
			return neloFileQueue.size( );
		}
		return 0;
	}


	/**
	 * get saved log file size in device storage
	 * 
	 * @return saved log file size
	 */
	public synchronized int getFileSize( ) {
		if ( neloFileQueue != null ) {
			return neloFileQueue.getFileSize( );
		}
		return 0;
	}


	/**
	 * set file max size
	 * 
	 * @param maxSize : max file size
	 */
	public synchronized void setMaxFileSize( int maxSize ) {

		if ( neloFileQueue != null ) {

			LogUtil.printDebugLog( debug, TAG, "[FileHandler] setMaxFileSize : " + maxSize );
			neloFileQueue.setMaxFileSize( maxSize );
		} else {
			LogUtil.printDebugLog( debug, TAG, "[FileHandler] neloFileQueue is null, Cann't set Max File Size" );
		}
	}


	/**
	 * save neloEvent to a device storage
	 * 
	 * @param neloEvent : converted neloEvent
	 */
	public synchronized void saveNeloEventToDevice( NeloEvent neloEvent ) {

		try {
			if ( neloFileQueue == null ) {
				Log.w( TAG, "[FileHandler] saveNeloEventToDevice neloFileQueue is not initialized" );
				return;
			}

			// add currently Log
			if ( neloEvent != null ) {
				// The current event is written first, ahead of any events drained from the shared
				// queue below.
				neloFileQueue.add( neloEvent );
			}

			// add log queue
			LogQueue logQueue = NeloLog.getLogQueue( );
			LogUtil.printDebugLog( debug, TAG, "[saveNeloEventToDevice] Log queue : " + logQueue.size( ) );
			List<NeloEvent> logQueueList = new ArrayList<> ( );
			// Drains the whole shared queue: events whose instance name matches neloEvent's,
			// ignoring case, go to the file; all others are held aside. When neloEvent is null
			// nothing is written and every event is held aside.
			while ( logQueue.size( ) != 0 ) {
				NeloEvent currentEvent = logQueue.get( );

				if ( neloEvent != null && neloEvent.getInstanceName( ).equalsIgnoreCase( currentEvent.getInstanceName( ) ) ) {
					neloFileQueue.add( currentEvent );
				} else {
					logQueueList.add( currentEvent );
				}
			}

			// Held events are put back only after draining, since putting them back inside the
			// loop would keep size above zero and never end it. Their order is preserved.
			for ( NeloEvent event : logQueueList ) {
				logQueue.put( event );
			}

			// getFileSize and getMaxFileSize are synchronized too; Java monitors are reentrant, so
			// calling them here does not block.
			LogUtil.printDebugLog( debug, TAG, "[saveNeloEventToDevice] File queue : " + neloFileQueue.size( ) + " / FileSize : " + getFileSize( ) + " / MaxFileSize : " + getMaxFileSize( ) );
		} catch ( Nelo2Exception e ) {
			Log.e( TAG, "[FileHandler] saveNeloEventToDevice error occur : " + e.toString( ) );
		}
	}


	/**
	 * move saved logs from device storage into the log queue
	 * 
	 * @return -1 : not initialized or nothing in queue, else queue size saved in device
	 */
	public synchronized int checkExistingLog( ) {

		if ( neloFileQueue == null || neloFileQueue.size( ) < 1 ) {
			Log.w( TAG, "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty" );
			return -1;
		}

		// Move saved logs back into the log queue.
		int queueSize = neloFileQueue.size( );
		LogUtil.printDebugLog( debug, TAG, "[FileHandler] checkExistingLog Queue Size : " + queueSize );

		// The count is fixed before the loop. Each entry is removed only after put succeeds, and
		// null entries are dropped. If peek or put throws, that remove is skipped and the next
		// pass retries the same head, so entries can remain. The return value is the count before
		// draining: with 3 entries, one undecodable, it returns 3 but moves 2.
		for ( int i = 0; i < queueSize; i++ ) {

			try {
				NeloEvent event = neloFileQueue.peek( );
				if ( event != null ) {
					NeloLog.getLogQueue( ).put( event );
					neloFileQueue.remove( );
				} else {
					neloFileQueue.remove( );
				}
			} catch ( Nelo2Exception e ) {
				Log.e( TAG, "[FileHandler] checkExistingLog error occur : " + e.toString( ) );
			}
		}

		return queueSize;
	}


	/**
	 * move saved logs from device storage into the log queue (Async)
	 *
	 * @return -1 : not initialized or nothing in queue, else queue size saved in device
	 */
	public synchronized int checkExistingLogAsync( ) {

		if ( neloFileQueue == null || neloFileQueue.size( ) < 1 ) {
			Log.w( TAG, "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty" );
			return -1;
		}

		int queueSize = neloFileQueue.size( );

		// Returns the size at call time, before the task runs; the task reads the field itself and
		// uses the argument only for its size.
		new CheckExistLogAsyncTask( ).execute( neloFileQueue );

		return queueSize;
	}

	public class CheckExistLogAsyncTask extends AsyncTask<Nelo2Tape<NeloEvent>, Void, Integer> {

		@Override
		protected Integer doInBackground( Nelo2Tape<NeloEvent>... tapes ) {
			try {
				if ( FileHandler.this.neloFileQueue == null ) return -1;

				// An oversized file is deleted instead of restored, and the task then reports -1.
				if ( isBigNeloFileQueue( ) ) {
					return deleteAbnormalNeloFileQueue( );
				}

				if ( tapes.length != 1 ) return -1;

				// Move saved logs back into the log queue.
				int queueSize = tapes[0].size( );
				LogUtil.printDebugLog( debug, TAG, "[FileHandler] checkExistingLog Queue Size : " + queueSize );

				for ( int i = 0; i < queueSize; i++ ) {

					try {
						// This loop runs without the handler lock, so synchronized calls on other
						// threads can interleave with peek and remove.
						NeloEvent event = FileHandler.this.neloFileQueue.peek( );
						if ( event != null ) {
							NeloLog.getLogQueue( ).put( event );
							FileHandler.this.neloFileQueue.remove( );
						} else {
							FileHandler.this.neloFileQueue.remove( );
						}
					} catch ( Nelo2Exception e ) {
						Log.e( TAG, "[FileHandler] checkExistingLog error occur : " + e.toString( ) );
					}
				}

				return queueSize;
			} catch ( Exception e ) {
				Log.e( TAG, "[NeloLog] FileCheckLogExistAsyncTask : check exist log > " + e.getMessage( ) );
			}

			return -1;
		}

		private boolean isBigNeloFileQueue( ) {

			// True when the file exceeds its configured maximum, or when three times the file size
			// exceeds DeviceInfo.getFreeMemory(); for example, size 3 against free memory 8 gives
			// 9 > 8, so the file is deleted.
			return FileHandler.this.neloFileQueue.getFileSize( ) > FileHandler.this.neloFileQueue.getMaxFileSize( ) ||
						   FileHandler.this.neloFileQueue.getFileSize( ) * 3 > DeviceInfo.getFreeMemory( );
		}

		private Integer deleteAbnormalNeloFileQueue( ) {

			// Locks the handler so no synchronized method is using the tape while it is closed and
			// deleted. The finally block clears the field even when close or delete fails, so
			// later calls see no storage.
			synchronized ( FileHandler.this ) {
			try {
				File file = new File( FileHandler.this.neloFileQueue.getFileName( ) );
				FileHandler.this.neloFileQueue.close( );

				if ( file.exists( ) ) {
					file.delete( );
				}

			} catch ( Exception e ) {
				LogUtil.printDebugLog( debug, TAG, "[ERROR] error to delete Abnormal File : " + StringUtils.defaultIsNull( e.getMessage( ), "" ) );
			} finally {
				FileHandler.this.neloFileQueue = null;
			}
			}

			return -1;
		}
	}

	/**
	 * take saved logs out of device storage
	 * 
	 * @return List<NeloEvent>
	 */
	public synchronized List<NeloEvent> getSavedLogs( ) {

		if ( neloFileQueue == null || neloFileQueue.size( ) < 1 ) {
			Log.w( TAG, "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty" );
			return Collections.emptyList( );
		}

		int queueSize = neloFileQueue.size( );
		List<NeloEvent> result = new ArrayList<> ( );
		LogUtil.printDebugLog( debug, TAG, "[FileHandler] checkExistingLog Queue Size : " + queueSize );

		// Same peek-then-remove drain as checkExistingLog, but events are collected into a list
		// for the caller instead of the shared queue.
		for ( int i = 0; i < queueSize; i++ ) {

			try {
				NeloEvent event = neloFileQueue.peek( );
				if ( event != null ) {
					result.add( event );
					neloFileQueue.remove( );
				} else {
					neloFileQueue.remove( );
				}
			} catch ( Nelo2Exception e ) {
				Log.e( TAG, "[FileHandler] checkExistingLog error occur : " + e.toString( ) );
			}
		}

		return result;
	}


	/**
	 * clear saved logs
	 */
	public synchronized void clearLog( ) {

		if ( neloFileQueue == null || neloFileQueue.size( ) < 1 ) {
			Log.w( TAG, "[FileHandler] clearLog neloFileQueue is not initialized or empty" );
			return;
		}

		int queueSize = neloFileQueue.size( );
		LogUtil.printDebugLog( debug, TAG, "[FileHandler] clearLog Queue Size : Before " + queueSize );

		// Removes exactly the number of entries counted beforehand; a Nelo2Exception is logged and
		// the loop goes on, so some entries may remain afterwards.
		for ( int i = 0; i < queueSize; i++ ) {

			try {
				neloFileQueue.peek( );
				neloFileQueue.remove( );
			} catch ( Nelo2Exception e ) {
				Log.e( TAG, "[FileHandler] checkExistingLog error occur : " + e.toString( ) );
			}
		}

		LogUtil.printDebugLog( debug, TAG, "[FileHandler] clearLog Queue Size : After " + neloFileQueue.size( ) );
	}


	/**
	 * close neloFileQueue
	 */
	public synchronized void close( ) throws IOException {
		// No-op when setup failed; the field keeps its value after closing.
		if ( neloFileQueue == null ) return;
		neloFileQueue.close( );
	}


	@Override
	public String toString( ) {
		// Not synchronized, and the text depends on Nelo2Tape's own toString.
		return "FileHandler{" + "neloFileQueue=" + neloFileQueue + '}';
	}
}
