/*
 * Persists log events on the device as a ring of numbered files, one encrypted JSON line per file,
 * and drains them oldest first. A FileMeta object is loaded from a '.meta' file beside the logs
 * and rewritten after each change; it holds the low and high ring indices and a running byte
 * total. saveNeloEventToDevice writes at the high index and advances it, while
 * pollNeloEventFromDevice reads and deletes the file at the low index and advances that.
 * checkExistingLog repeats the poll to send, collect or discard the backlog. If construction
 * leaves basePath or fileMeta null, saving, polling and draining only log an error.
 */
package com.navercorp.nelo2.android;

import android.util.Log;

import com.google.gson.Gson;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.Nelo2Security;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class manages persisted logs. <br/>
 * <br/>
 * Log files are stored in './nelolog/{hash}/1_0.{n}' <br/>
 * <br/>
 * <b>n</b> is the index of the file. If the file count reaches the limit, <br/>
 * the file (./nelolog/{hash}/1_0.{n}) with the lowest index is consumed and removed. <br/>
 * <br/>
 * <b>1_0</b> is the file format version
 */
public class JSONLogFilesHandler {
	
	private static final String TAG = "[NELO2]";
	private static final String CLASS_NAME = "["+JSONLogFilesHandler.class.getSimpleName()+"] ";
	
	private static final String FILE_META_SUFFIX = ".meta";
	private static final String FILE_NAME_SEPARATOR = ".";
	/**
	 * Indices run modulo 1025, so the ring holds at most 1024 files; one slot always stays empty,
	 * which keeps low == high meaning empty rather than full.
	 */
	private static final int FILE_COUNT_LIMIT = 1024;
	
	private final boolean debug;
	private String hashedID;
	private String basePath;
	private String filesDir;
	private String logDir;
	private FileMeta fileMeta;	
	
	/**
	 * The path is only built when the project is initialized; if it is not, or building fails,
	 * fileMeta stays null and the handler is inert.
	 */
	JSONLogFilesHandler(String projectName, boolean isDebug){
		this.debug = isDebug;
		if(NeloLog.isInit(projectName)){
			try {
				createBasePath(projectName);
			} catch (Exception e) {
				Log.e(TAG, CLASS_NAME+"init failed : "+e.toString() + " / message : "+e.getMessage());
			}
		} 
	}
	
	
	private static class FileMeta{
		private boolean debug;
		private int lowIndex;
		private int highIndex;
		private int maxLogFileSize = Nelo2Constants.NELO_FILE_QUEUE_MAX_SIZE;
		private int totalLogFileSize;
		private File file;
		/**
		 * Expects one whitespace-free token such as '3,10,4096' (low, high, total). A missing or
		 * empty file, or a token without exactly three parts, leaves all three at 0, an empty
		 * ring; a non-numeric part throws NumberFormatException to the constructor.
		 */
		FileMeta(String path,boolean isDebug) throws IOException{
			this.debug = isDebug;
			this.file = new File(path);
			if(file.exists()){
				Scanner meta = null;
				try {
					meta = new Scanner(file);
					if(meta.hasNext()){
						String metaLine = meta.next();
						String metaStringArr[] = metaLine.split(",");
						if(3 == metaStringArr.length){
							this.lowIndex = Integer.parseInt(metaStringArr[0].trim());
							this.highIndex = Integer.parseInt(metaStringArr[1].trim());
							this.totalLogFileSize = Integer.parseInt(metaStringArr[2].trim());
						}
					}
				} finally{	
					if(meta != null)
						meta.close();
				}
			}
		}
		
		void writeMetaToFile(){
			FileWriter fw = null;
			try {
				// FileWriter truncates, so the meta file only ever holds the latest triple.
				fw = new FileWriter(file);
				LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "writeMetaToFile / lowIndex : " + lowIndex + " / highIndex : " + highIndex + "  / totalLogSize : " + totalLogFileSize);
				fw.write(this.lowIndex + "," + this.highIndex + ","+ this.totalLogFileSize);
				fw.flush();
			} catch (Exception e) {
				Log.e(TAG, CLASS_NAME + "writeMetaToFile fail to write : "+e.toString()+" / message : "+e.getMessage());
			} finally{
				if(fw != null){
					try {
						fw.close();
					} catch (IOException e) {
						Log.e(TAG, CLASS_NAME + "writeMetaToFile fail to close stream : "+e.toString()+" / message : "+e.getMessage());
					}
				}
			}
		}
		
		boolean allFilesConsumed(){
			return this.getLowIndex() == this.getHighIndex();
		}
		boolean reachFilesCountLimit(){
			// Full when advancing high would land on low: with low 0 and high 1024, (1024 + 1) %
			// 1025 = 0.
			return (this.getHighIndex() + 1) % (FILE_COUNT_LIMIT + 1) == this.getLowIndex();
		}

		int getLowIndex() {
			return lowIndex;
		}

		void setLowIndex(int lowIndex) {
			// Wraps on store, so setLowIndex(1025) keeps 0.
			this.lowIndex = lowIndex % (FILE_COUNT_LIMIT + 1);
		}

		int getHighIndex() {
			return highIndex;
		}

		void setHighIndex(int highIndex) {
			this.highIndex = highIndex % (FILE_COUNT_LIMIT + 1);
		}

		int getMaxLogFileSize() {
			return maxLogFileSize;
		}

		void setMaxLogFileSize(int maxLogFileSize) {
			this.maxLogFileSize = maxLogFileSize;
		}

		int getTotalLogFileSize() {
			return totalLogFileSize;
		}

		void setTotalLogFileSize(int totalLogFileSize) {
			this.totalLogFileSize = totalLogFileSize;
		}
	}
	
	/**
	 * Creates a handler over an existing log directory.
	 */
	JSONLogFilesHandler(String path) {
    	this.debug = false;
    	// The ID is cut from the path text, e.g. '/data/files/nelolog/abc' gives 'abc'; null when
    	// 'nelolog' is absent.
    	this.hashedID = getHashedIDFromPath(path);
		File pathFile = new File(path);
    	if(pathFile.exists()){
    		this.logDir = path;
    		// basePath is set first, so createBasePath(null) skips its hashing branch and only
    		// resolves filesDir and loads FileMeta from basePath + '.meta'.
    		this.basePath = this.logDir+File.separator+Nelo2Constants.FILE_FORMAT_VERSION;
    		try {
    			createBasePath(null);
			} catch (Exception e) {
				Log.e(TAG, CLASS_NAME+"init failed : "+e.toString() + " / message : "+e.getMessage());
			}
    	}
	}
	
	/**
	 * synchronized over NeloEvent write
	 */
	synchronized void saveNeloEventToDevice(NeloEvent event) throws Exception{
        if (this.basePath == null || this.fileMeta == null) {
        	Log.e(TAG, CLASS_NAME+"saveNeloEventToDevice not initialized");
        	return ;
        }
		if(event == null){
			return ;
		}
		// Named by the current high index, e.g. '1_0.7' when high is 7; a successful save then
		// moves high to 8.
		File file = new File(basePath + FILE_NAME_SEPARATOR + this.fileMeta.getHighIndex());
		if(this.fileMeta.reachFilesCountLimit()){
			// A full ring drops its oldest file, and that event, to free a slot.
			pollNeloEventFromDevice();
		}

		FileWriter fw = null;
		BufferedWriter bw = null;
		try{
			// Opening the FileWriter creates or truncates the file before the size check runs.
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			Gson gson = new Gson();
			String orgLog = gson.toJson(event);
			int size = orgLog.getBytes().length;
			// The limit applies to the plaintext JSON bytes in the default charset, while the
			// running total counts the encrypted bytes.
			if(size > this.fileMeta.getMaxLogFileSize()){
				Log.w(TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : "+size+", enable debug for more info");
				LogUtil.printDebugLog(debug, TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : "+size+", / log : "+orgLog);
				return ;
			}
			LogUtil.printDebugLog(debug, TAG, CLASS_NAME+"saveNeloEventToDevice  / file : " + file.getName() + " / length : " + orgLog.length());
			// encrypt before save
			String log = Nelo2Security.encrypt(orgLog);
			size = log.getBytes().length;
			this.fileMeta.setTotalLogFileSize(this.fileMeta.getTotalLogFileSize() + size);
			this.fileMeta.setHighIndex(this.fileMeta.getHighIndex() + 1);
			this.fileMeta.writeMetaToFile();
			// save log to file
			bw.write(log);
			bw.flush();
		}finally{
			if(bw != null)
				bw.close();
			if(fw != null)
				fw.close();
		}
	}

	/**
	 * synchronized over NeloEvent read and delete.
	 */
	synchronized NeloEvent pollNeloEventFromDevice() throws Exception{
		if(this.basePath == null || this.fileMeta == null){
			Log.e(TAG, CLASS_NAME+"pollNeloEventFromDevice not initialized");
			return null;
		}
		
		if(this.fileMeta.allFilesConsumed()){
			// Empty ring: any leftover total is reset to 0 so getFileSize reports nothing.
			if(this.fileMeta.getTotalLogFileSize() > 0){
				this.fileMeta.setTotalLogFileSize(0);
				this.fileMeta.writeMetaToFile();
			}
			return null;
		}
		
		int size = 0;
		NeloEvent event = null;
		File file = new File(basePath + FILE_NAME_SEPARATOR + this.fileMeta.getLowIndex());
		// a missing file still advances the low index
		if(file.exists()){
			// This on-disk length is what gets subtracted from the running total below.
			size = (int) file.length();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				// Only the first line is read; a line that fails to decrypt or parse is logged and
				// yields null, yet its slot is still consumed.
				String fileLine = br.readLine();
				LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "pollNeloEventFromDevice at / index: " + this.fileMeta.getLowIndex() + " / size: " + size);
				if(!StringUtils.isEmpty(fileLine)) {
					// decrypt when read
					try {
						String fileLineDecrypt = Nelo2Security.decrypt(fileLine);
						event = new Gson().fromJson(fileLineDecrypt, NeloEvent.class);
					} catch (Exception e) {
						Log.e(TAG, CLASS_NAME + "pollNeloEventFromDevice unreadable log at / index: " + this.fileMeta.getLowIndex() + " : " + e.toString() + " / message : " + e.getMessage());
					}
				}
			} finally {
				if(br != null){
					br.close(); 
				}
			}
		}

		// The low index and total move even for a missing or unreadable file; the meta is
		// persisted only once the file is gone.
		this.fileMeta.setLowIndex(this.fileMeta.getLowIndex() + 1);
		this.fileMeta.setTotalLogFileSize(this.fileMeta.getTotalLogFileSize() - size);
		if(file.delete() || !file.exists())
			this.fileMeta.writeMetaToFile();
		return event;
	}

	/**
	 * Drains persisted logs, optionally queueing them for sending and/or collecting them into a list.
	 * Errors are logged per event.
	 */
	void checkExistingLog(boolean enableSend, List<NeloEvent> neloEvents){
		LogUtil.printDebugLog(debug, TAG, CLASS_NAME+"checkExistingLog start check, "+(enableSend ? "send, ": "no send, ")+(neloEvents != null ? "read to buffer" : "no read to buffer"));
		
		if(this.basePath == null || this.fileMeta == null){
			Log.e(TAG, CLASS_NAME+"checkExistingLog not initialized");
			return ;
		}
		
    	int loopSize;
    	synchronized (this) {
    		// The count is a snapshot under the lock; wrapped example: low 1020, high 3 gives 3 +
    		// 1025 - 1020 = 8 files.
    		if(this.fileMeta.getHighIndex() >= this.fileMeta.getLowIndex())
    			loopSize = this.fileMeta.getHighIndex() - this.fileMeta.getLowIndex();
    		else
    			loopSize = this.fileMeta.getHighIndex() + FILE_COUNT_LIMIT + 1 - this.fileMeta.getLowIndex();
		}
    	
    	// Each poll locks separately, so saves can interleave; events saved after the snapshot are
    	// not counted in this drain.
    	for(int index = 0; index < loopSize; index++){
    		NeloEvent event;
			try {
				event = pollNeloEventFromDevice();
				if(event != null){
					if(enableSend)
						NeloLog.getLogQueue().put(event);
					if(neloEvents != null)
						neloEvents.add(event);
				}
			} catch (Exception e) {
				Log.e(TAG, CLASS_NAME+"checkExistingLog error occurs : "+e.toString() + " / message : "+e.getMessage());
			}
    	}
    	
		LogUtil.printDebugLog(debug, TAG, CLASS_NAME+"checkExistingLog end");
	}
	
	public Future<Boolean> sendExistingLogAsync(){
		// A fresh single-thread executor per call; shutdown after submit lets the queued drain
		// finish and the thread end. The Future yields true once the drain returns.
		ExecutorService service = Executors.newSingleThreadExecutor();
		Future<Boolean> f = service.submit(() -> {
			checkExistingLog(true, null);
            return true;
        });
        service.shutdown();
        return f;
	}
	
	List<NeloEvent> getExistingLog(){
		List<NeloEvent> neloEvents = new ArrayList<>();
		checkExistingLog(false, neloEvents);
		return neloEvents;
	}
	
	void clearLog(){
		// Drains with neither sending nor collecting, so each counted slot is consumed and its
		// event dropped.
		checkExistingLog(false, null);
	}
	
	synchronized int getFileSize(){
		// just persisted size, 0 when the handler was not initialized
		return this.fileMeta != null ? this.fileMeta.getTotalLogFileSize() : 0;
	}
	
	private String createBasePath(String projectKey) throws IOException{
		if(this.filesDir == null)
			filesDir = NeloLog.getFilesDir(projectKey);
			
        if(this.basePath == null){
			String hashKey = projectKey +"_"+ StringUtils.defaultIsNull(NeloLog.getProjectName(projectKey), "nelo2");
			// Without a files directory this returns before basePath or fileMeta is set, leaving
			// the handler uninitialized.
			if(filesDir == null)
				return null;
			
			// The directory name is the MD5 of key and project name, so each pair gets its own log
			// directory.
			hashedID = Nelo2Security.md5(hashKey);
			logDir = filesDir + File.separator + "nelolog" + File.separator + hashedID;
			
			File file = new File(logDir);
			file.mkdirs();
			basePath = logDir + File.separator + Nelo2Constants.FILE_FORMAT_VERSION;
        }
		// Reloaded on every call, so the in-memory indices always start from what the meta file
		// holds.
		fileMeta = new FileMeta(basePath + FILE_META_SUFFIX, debug);

        return basePath;
	}	
	
	String getHashedID() { return this.hashedID; }
	static String getHashedIDFromPath(String path){
		String hashedID = null;
		// On Android's '/' separator this becomes 'nelolog\/(.+)(\/)?', capturing everything after
		// 'nelolog/'.
		String patternStr = String.format("nelolog\\%s(.+)(\\%s)?", 
											File.separator, File.separator);
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(path);
		if (m.find()) 
			hashedID = m.group(1);
		else
			Log.e(TAG, CLASS_NAME+"getHashedIDFromPath no match found / pattern : " + m.pattern().toString() + " / path : " + path);
		return hashedID;
	}
	
	synchronized void setMaxFileSize(int size){
		if(this.fileMeta != null){
			LogUtil.printDebugLog(debug, TAG, CLASS_NAME+"setMaxFileSize / size : "+size);
			this.fileMeta.setMaxLogFileSize(size);
		}else{
			LogUtil.printDebugLog(debug, TAG, CLASS_NAME+"setMaxFileSize fileMeta is null, can't set max file size");
		}
	}
	
	synchronized int getMaxFileSize(){
		// -1 marks an uninitialized handler, distinct from any real limit.
		return this.fileMeta != null ? this.fileMeta.getMaxLogFileSize() : -1;
	}
	
}
