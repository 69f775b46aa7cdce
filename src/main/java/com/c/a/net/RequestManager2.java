package com.c.a.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/******************************************************************************************************
* API request class - Creates and posts a request
* asynchronously to the App API server.
*******************************************************************************************************/
class RequestManager2 implements Closeable {

	/**
	 * Reference to the event log used to record this app's activity records
	 */
	private Census logger = null;
	
	/**
	 * Request callback objects list. The request handler must be assigned to listen 
	 * for a HTTP request response.
	 */
	Map<String, RequestHandler> handlers = Collections.synchronizedMap(new LinkedHashMap<>());

	/**
	 * The number of allowed simultaneous HTTP client connections 
	 */
	private int maxThreads = 2;

	/**
	 * Currently running tasks
	 */
	private ArrayList<Runnable> activeTasks = new ArrayList<>(); 
	
	/**
	 * Queued tasks to execute
	 */
	private ArrayList<Runnable> pendingTasks = new ArrayList<>();
	
	private String prefix = "";
	
	/**
	 * String containing the User Agent of the device
	 */
	private String userAgent = "";
	
	private String tag = "";

	/**
	 * Set once close() is called; no new tasks are started afterwards
	 */
	private boolean shutdown = false;

	/**
	 * Creates the request manager
	 */
	public RequestManager2(int numDeliverers, Census logger) {
		this.logger = logger;
		shutdown = false;
		// Caps how many request threads run at once.
		maxThreads = numDeliverers;
		//try to read the operating system user-agent
		userAgent = System.getProperty("http.agent");
	}
	
	/**
	 * Tasks depending on network connectivity should be started from this point.
	 */
	private synchronized void startNext() {
		// Starts at most one task per call, oldest first, so each submit and each finished task
		// fills one slot at most. With maxThreads of 0 or less nothing ever runs.
		try {
			//If we have a thread pool to host the tasks then activate the next that's pending
			if(!pendingTasks.isEmpty() && activeTasks.size() < maxThreads) {
				Runnable nextTask = pendingTasks.get(0);
				pendingTasks.remove(0);
				activeTasks.add(nextTask);
				//create a new task from the provided pool
				Thread task = new Thread(nextTask);
				task.start();
			}
		}
		catch(Exception ex) {
			logger.log(ex, 'E', "An exception error inside AppRequestManager#startNext : " + ex.getMessage());
		}
		catch(Error err) {
			logger.log(err, 'E', "An unrecoverable error encountered inside AppRequestManager#startNext : " + err.getMessage());
		}
	}

	/**
	 * Notifies the Task queue that a task has completed. The next task in
	 * queue will be started
	 */
	private synchronized void taskFinished(Runnable task) {
		//Remove from active tasks
		activeTasks.remove(task);
		//Activate a new task if any pending
		if(!shutdown) {
			// After close() the pending list is kept but never drained, while running tasks finish
			// normally.
			startNext();
		}
	}
	
	/**
	 * Submit a Runnable object for execution. If the task is accepted
	 * for execution, run() will be invoked on a new thread.
	 */
	public synchronized void submit(Runnable task) {
		//Add a pending task
		if(!shutdown) {
			// A task submitted after close() is dropped with no log and no return value.
			pendingTasks.add(task);
			//Active a new task if the queue is small
			startNext();
		}
	}

	/**
	 * Mark the manager as unavailable for executing new tasks
	 */
	@Override
	public synchronized void close() {
		// Running threads are not interrupted and pending tasks are not cleared.
		shutdown = true;
	}
	
	/**
	 * The base implementation of the request tasks
	 */
	public class RequestTask implements Runnable {

		/**
		 * Handler object to receive request callback messages
		 */
		private RequestHandler handler = null;
		
		/**
		 * The connection to execute the HTTP request
		 */
		private HttpConnection connection = null;
		
		/**
		 * Request mode - 1 for GET, 2 for POST, 0 when not set
		 */
		private int mode = 0;
		
		/**
		 * Timeout to wait when connecting
		 */
		private int connectTimeout = 0;
		
		/**
		 * Timeout to wait when reading
		 */
		private int readTimeout = 0;
		
		/**
		 * Kind of message being sent, used for logging (0 config, 1 regular, 2 pending table,
		 * 3 TSV, 4 station id, 5 CAT)
		 */
		private int messageType = 0;
		
		/**
		 * The request name used for logging in human-readable form
		 */
		private String name = "";

		/**
		 * A different user-agent string to set
		 */
		private String userAgent = "";
		
		/**
		 * Set whether to send the device user agent in a separate header
		 */
		private boolean sendUserAgent = false;
		
		/**
		 * Type of request (GET/POST) to execute server-side
		 */
		private String method = "GET";
		
		/**
		 * HTTP Url string to request data from the remote server
		 */
		private String url = "";
		
		/**
		 * Delay given when the request is created
		 */
		private long delay = 0;
		
		/**
		 * Buffer size given when the request is created
		 */
		private int bufferSize = 16;

		/**
		 * Creates a new HTTP request object
		 */
		public RequestTask(String name, RequestHandler handler, int connectTimeout, int readTimeout, boolean sendCustomUserAgent) {
			try {
				this.connectTimeout = connectTimeout;
				this.readTimeout = readTimeout;
				this.name = name;
				this.sendUserAgent = sendCustomUserAgent;
				this.handler = handler;
			}
			catch(Exception ex) {
				logger.log(ex, 9, 'E', "Failed to instantiate the meter request object");
			}
		}

		/**
		 * Modify the current request's method value
		 */
		void setMethod(String type) {
			method = type;
		}

		/**
		 * Modify the current's request user-agent string
		 */
		void setUserAgent(String agent) {
			userAgent = agent;
		}
		
		/**
		 * Creates. prepares and initializes the asynchronous HTTP request with server
		 */
		private boolean prepare(int messageType, int type, String link, int bufferSize, long delay) {
			//the request was launched
			boolean success = false;
			// All fields are set before submit(this) because the task can start on another thread
			// inside submit, and run() reads them. getQueue() creates the queue before that thread
			// can look for it.
			try {
				//Set the url to request
				this.url = link;
				//Set the delay
				this.delay = delay;
				//Store the buffer size
				this.bufferSize = bufferSize;
				//Mode is based on server-type request
				this.mode = type;
				//The type of message being sent to server
				this.messageType = messageType;
				//The callback listener receiving the action response or failure error
				if(this.handler != null) {
					//create the message queue to forward messages to
					handler.getQueue();
					//Submit the request task to the thread pool
					submit(this);
					//The request activity was initialized so its a success
					success = true;
				}
				else {
					logger.log(9, 'E', "(%s) No callback object on create", name);
				}
			}
			catch(Exception e) {
				logger.log(e, 9, 'E', "(%s) Failed creating HTTP request (%s)", name, link);
			}
			//the request was not set to execute
			return success;
		}
		
		/**
		 * Creates, prepares and initializes the asynchronous HTTP request with server
		 */
		public boolean create(int messageType, String link, int bufferSize, long delay) {
			// Any method other than POST maps to mode 1. The method string itself goes unchanged
			// to HttpConnection.
			int httpMode = 1;
			//Map the method name to the request mode
			if(method.equalsIgnoreCase("POST")) {
				httpMode = 2;
			}
			else if(method.equalsIgnoreCase("GET")) {
				httpMode = 1;
			}
			return prepare(messageType, httpMode, link, bufferSize, delay);
		}

		/**
		 * Executes the HTTP request and listens
		 * for a response from the server.
		 */
		@Override
		public void run() {
			execute(this.messageType);
		}
		
		/**
		 * Executes the asynchronous HTTP request
		 */
		private void execute(int messageType) {
			//Processing request..
			try {
				// The queue stays null until the handler checks pass, so a missing handler or
				// queue is only logged and never reported to a handler.
				BlockingQueue<RequestMessage> queue = null;
				//Execute the request for different message types
				try {
					//Error if there is no callback obj to receive request response
					if(handler == null) {
						throw new IllegalStateException("No request callback object on execution");
					}
					//Get the message queue to forward data obtained
					queue = handler.getQueue();
					//Error if there is no queue to get
					if(queue == null) {
						throw new IllegalStateException("Callback object has no queue");
					}
					//The callback object should start receiving activity messages
					handler.start();
					//A message to send back to user application when the process starts
					queue.put(new RequestMessage(1, mode, name, CodecUtils.currentTime(), 0, 0, null, null, null));
					//Create the connection object
					connection = new HttpConnection(url, connectTimeout, readTimeout, method, userAgent, sendUserAgent);
					//prepare the request for different modes
					{
						switch(mode) {
							//GET and POST requests
							case 1:
							case 2:
								switch(messageType) {
								case 0:
									logger.log('I', "Config request. Sending message: %s", url);
									break;
								case 1:
									logger.log('D', "Sending message: %s", url);
									break;
								case 2:
									logger.log('D', "Sending message (for pending table): %s", url);
									break;
								case 3:
									logger.log('D', "Sending message (TSV request): %s", url);
									break;
								case 4:
									logger.log('D', "Sending message (Station Id request): %s", url);
									break;
								case 5:
									logger.log('D', "Sending message (CAT request): %s", url);
									break;
								default:
									break;
								}
								//get the command response
								HttpResponse2 answer = connection.send(messageType);
								if(answer == null) {
									// A null answer is turned into a type 2 failure message
									// instead of a response.
									throw new IllegalStateException("Server response shouldn't be null here but it is.");
								}
								//Type request success - forward the message to app-message queue
								queue.put(new RequestMessage(3, mode, name, CodecUtils.currentTime(), 0, 0, answer, null, null));
								break;
							default:
								// Reached when mode was never set by create(), which leaves it at
								// 0.
								throw new IllegalStateException("Invalid HTTP request type received");
						}
					}
				}
				catch (Exception e) {
					//error details
					logger.log(9, 'E', "(%s) %s", name, e.getMessage());
					//Notify the handler of the failure
					if(queue != null) {
						try {
							//Request send/receive failure
							queue.put(new RequestMessage(2, mode, name, CodecUtils.currentTime(), 0, 0, null, null, e));
						}
						catch(Exception ex) {
							logger.log(9, 'E', "(%s) Could not put request handler to ERROR state", name);
						}
					}
				}
				catch(Error err) {
					logger.log(err, 'E', "An unrecoverable error encountered inside AppRequestManager#AppRequest thread : " + err.getMessage());
				}
			}
			finally {
				//Release the slot in the task pool
				try {
					// Runs on every exit, Errors included, so the slot is always released and the
					// next pending task gets its chance.
					taskFinished(this);
				}
				catch(Exception ex) {
					logger.log(9, 'E', "(%s) Could not complete request", name);
				}
			}
		}
	}

	/**
	 * Class for handling HTTP traffic
	 */
	class HttpConnection {

		/**
		 * Type of operation performed with connection
		 */
		private String method = "GET";
		
		/**
		 * Details sent with request body. If not sent this is blank
		 */
		private String body = "";
		
		/**
		 * HTTPUrlConnection object instance to perform HTTP actions
		 */
		private URLConnection connection = null;
		
		/**
		 * Charset name sent in the Accept-Charset header
		 */
		private String charset = "";
		
		/**
		 * HTTP operation set on the connection - 1 for GET, 2 for POST, 0 when not set
		 */
		private int mode = 0;
		
		/**
		 * Creates the new HTTP connection object for the specified request type {GET or POST}
		 */
		public HttpConnection(String server, int connectTimeout, int readTimeout, String method, String userAgent, boolean sendUserAgent) {
			try {
				//Set the method to type to use
				this.method = method;
				//get default charset
				charset = Charset.defaultCharset().displayName(Locale.getDefault());
				//Create the criteria based on transfer type
				if(this.method != null && this.method.equalsIgnoreCase("POST")) {
					String[] urlDetails = server.split("\\?");
					server = urlDetails[0];
					body = urlDetails.length > 1 ? urlDetails[1] : "";
				}
				//Create the HTTP connection object for this server request
				URL url = new URL(server);
				connection = url.openConnection();
				//Apply the connection's type and paramaters
				if(connection != null) {
					// Headers and timeouts below are applied only when the two hosts match or
					// either one is unknown. Otherwise the connection keeps its default timeouts
					// and gets no User-Agent.
					String userUrlHost = url.getHost();
					String connectionUrlHost = "";
					//Verify if the server URL provided matches the URL being connected
					URL connectionUrl = connection.getURL();
					if(connectionUrl != null) {
						connectionUrlHost = connectionUrl.getHost();
					}
					//Continue unless both hosts are known and differ
					if(connectionUrlHost == null || userUrlHost == null || connectionUrlHost.isEmpty() || userUrlHost.isEmpty() || connectionUrlHost.equals(userUrlHost)){
						//Set the type of charset to encode request URL
						connection.setRequestProperty("Accept-Charset", charset);
						//set the connection timeouts to prevent a lockup
						connection.setConnectTimeout(connectTimeout);
						// Timeouts are in milliseconds, and 0 means wait indefinitely.
						connection.setReadTimeout(readTimeout);
						//Set the device usersAgent - override blank or supplied userAgent if necessary
						if(sendUserAgent) {
							connection.setRequestProperty("X-Device-User-Agent", RequestManager2.this.userAgent);
						}
						if(userAgent == null) {
							// A null agent falls back to the manager's value from the http.agent
							// property, which is itself null when that property is unset.
							userAgent = RequestManager2.this.userAgent;
						}
						else if(!userAgent.isEmpty()) {
							// A non-empty custom agent is wrapped in three percent signs on each
							// side, e.g. "abc" is sent as "%%%abc%%%". An empty agent is sent as
							// an empty header.
							userAgent = String.format("%%%%%%%s%%%%%%", userAgent);
						}
						connection.setRequestProperty("User-Agent", userAgent);
					}
					else {
						logger.log(9, 'E', "HTTP connection was redirected. Verify connection sign in");
					}
				}
			}
			catch (MalformedURLException e) {
				logger.log(e, 9, 'E', "HTTP client creation failed. Malformated URL(%s)", server);
			}
			catch(IOException e) {
				logger.log(e, 9, 'E', "HTTP client creation failed");
			}
			catch(Exception e) {
				logger.log(e, 9, 'E', "HTTP client creation failed");
			}
		}

		/**
		 * Sends the request over the connection and returns the server's response
		 */
		private HttpResponse2 send(int messageType) throws IOException {
			//if there is no connection, throw an error - can't perform operation with a null value
			if(connection == null) {
				throw new IllegalStateException("No connection object to execute HTTP GET");
			}
			// The casts in this block need an http or https URL; any other scheme fails with
			// ClassCastException. disconnect() in finally runs after readResponse() has read the
			// body, and also when writing the body fails.
			try {
				//Set the method to whatever is required by caller
				((HttpURLConnection)connection).setRequestMethod(method);
				//Depending on the type of operation, the connection is set to receive a different input
				if(method != null && method.equalsIgnoreCase("GET")) {
					//Currently data type is limited to strings
					connection.setRequestProperty("Content-Type", "text/plain");
					//Set the server type response request
					mode = 1;
					//Enable reading the response
					connection.setDoInput(true);
				}
				else if(method != null && method.equalsIgnoreCase("POST")) {
					//Form encoded request body
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					//Set the server type request
					mode = 2;
					//Enable writing the request body
					connection.setDoOutput(true);
					//Current output stream available to write parameters
					OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), Charset.defaultCharset());
					PrintWriter output = new PrintWriter(streamWriter);
					output.print(body);
					output.flush();
					output.close();
					streamWriter.close();
				}
				// For POST, getOutputStream() above has already connected, so this call has no
				// effect. For GET it opens the connection.
				connection.connect();
				//A response from the server is expected to be returned
				return readResponse();
			}
			finally {
				((HttpURLConnection)connection).disconnect();
			}
		}

		/**
		 * Reads the response code from the connection
		 */
		private HttpResponse2 readResponse() throws IOException {
			//input stream to read from
			InputStream isr = null;
			//reader decoding the input stream
			InputStreamReader isri = null;
			//reader going over the response line by line
			BufferedReader br = null;
			//data to read from server if successful call
	        String data = null;
			//Status line used for logging
			String expectedValue = null;
			//Headers of a 301/302/303 response
			Map<String, List<String>> requestProperties = null;
			//The Status code retrieved from the connection object
			int requestCode = 0;
			//Completing process..
			if(connection == null) {
				throw new IllegalStateException("There is no HTTP connection object");
			}
			// mode is set by send() and cleared to 0 in the finally below, so each call must
			// follow a fresh send().
			if(mode == 0) {
				throw new IllegalStateException("HTTP operation was not set yet");
			}
			//Read the response status code from the connection object
			requestCode = ((HttpURLConnection)connection).getResponseCode();
			// HttpURLConnection returns -1 when the reply is not valid HTTP.
			if(requestCode < 0) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection");
			}
			//The response status
			expectedValue = "HTTP/1.1:" + requestCode + "-" + ((HttpURLConnection)connection).getResponseMessage();
			//Verify if the application could make a successful request to the server
			//1xx refers to information
			if(requestCode < 200) {
				logger.log('D', "Request information - %s", expectedValue);
			}
			//2xx refers to success
			else if(requestCode < 300) {
				logger.log('D', "Request succeeded - %s", expectedValue);
			}
			//3xx refers to relocation errors
			else if(requestCode < 400) {
				logger.log(9, 'E', "Request failed due to relocation/redirect error - %s", expectedValue);
				// Only these three redirect codes keep their headers. No 3xx body is read.
				if(requestCode == 302 ||
						requestCode == 301 ||
						requestCode == 303) {
					//Keep the headers of the redirect response
					requestProperties = ((HttpURLConnection)connection).getHeaderFields();
				}
			}
			//4xx refer to client errors
			else if(requestCode < 500) {
				logger.log(9, 'E', "Request failed due to client error - %s", expectedValue);
			}
			//5xx refer to server errors
			else if(requestCode < 600) {
				logger.log(9, 'E', "Request failed due to server error - %s", expectedValue);
			}
			else {
				logger.log(9, 'E', "Request failed due to unknown error - %s", expectedValue);
			}
			//Read the server's response stream contents
			try {
				//The body is only read for responses below 300
				if(requestCode < 300) {
					//get the input stream
					isr = connection.getInputStream();
					//Get a stream reader to read the input stream
					isri = new InputStreamReader(isr, Charset.defaultCharset());
					//Get buffered stream to go over the input stream line by line
					br = new BufferedReader(isri);
					//current parameter line
					String line = "";
					//stream to store the entire text buffer
					StringBuilder builder = new StringBuilder();
					// Every line, including the last, ends with the system separator, so "a\r\nb"
					// comes out as "a\nb\n" where the separator is "\n".
					String delim = System.getProperty("line.separator");
					if(delim == null) {
						delim = "\n";
					}
					while((line = br.readLine()) != null) {
						builder.append(line);
						builder.append(delim);
					}
					//Replace breaks with the correct system delimiter type
					for(int pos = builder.indexOf("<br>"); pos != -1; pos = builder.indexOf("<br>", pos + delim.length())) {
						// The search resumes after the inserted separator, so each "<br>" becomes
						// exactly one separator, e.g. "x<br>y" gives "x\ny". The match is
						// case-sensitive.
						builder.replace(pos, pos + 4, delim);
					}
				    data = builder.toString();
				}
			}
			catch(Exception ex) {
				// A read failure leaves the body null, and the response is still returned with its
				// status code.
				logger.log(ex, 9, 'E', "Failed to access request response");
			}
			finally {
				try {
					// An exception while closing one stream skips the closes after it.
					if(isr != null) {
						isr.close();
					}
					if(isri != null) {
						isri.close();
					}
					if(br != null) {
						br.close();
					}
				}
				catch(Exception ex) {
					logger.log(ex, 9, 'E', "Failed closing resources");
				}
				// Resetting mode makes a repeated readResponse() without send() fail the check
				// above.
				mode = 0;
			}
			//the response object - a full summary of the server request result
		    return new HttpResponse2(requestCode, data, requestProperties);
		}
	}
	
	/**
	 * Handler thread receiving the messages posted by a request task
	 */
	public abstract class RequestHandler extends Thread implements Runnable {

		/**
		 * Set to true once a failure or a response message was handled, which ends the loop
		 * waiting for messages
		 */
		private boolean stopped = false;
		
		/**
		 * Name of the current request - used for referencing in the handlers list
		 */
		private String name = "";
		
		/**
		 * Message queue to pass message objects received from the callback object
		 */
		private BlockingQueue<RequestMessage> queue = null;
		
		/**
		 * Dispatches the queued request messages to the callbacks on this thread
		 */
		@Override
		public void run() {
			//Message to receive from the task manager
			RequestMessage message = null;
			//The queue used to handle callback messages
			try {
				try {
					// Loops until a type 2 or 3 message arrives. Types 0 and 1 keep it waiting,
					// and unknown types are ignored.
					while(!stopped) {
						//Wait for message queue events
						message = queue.take();
						if(message != null) {
							switch(message.getType()) {
							case 0:
								onStart(message.getName(), message.getTime());
								break;
							case 1:
								onSent(message.getName(), message.getTime());
								break;
							case 2:
								onError(message.getName(), message.getTime(), message.getError());
								stopped = true;
								break;
							case 3:
								onResponse(message.getName(), message.getTime(), message.getResponse());
								stopped = true;
								break;
							default:
							}
						}
					}
				}
				catch(InterruptedException ie) {
					// The description text goes in the name argument, and time is 0.
					onError("Application was suspended or terminated while waiting sending information from the caller object", 0L, ie);
				}
				catch(Exception ex) {
					// An exception thrown by onStart, onSent or onResponse also lands here, so
					// onError can follow an onResponse call.
					onError("Application was suspended or terminated while waiting sending information from the caller object", 0L, ex);
				}
				finally {
					//Remove entry from list of active callback handler objects
					if(handlers != null && name != null) {
						// The key is the thread name built in the constructor, prefix + "_" + a
						// unique id. It is removed on every exit from the loop.
						handlers.remove(name);
					}
				}
			}
			catch(UnsupportedOperationException uoe) {
				// Reached only when onError above or the removal in finally throws.
				onError("Application was suspended or terminated while waiting sending information from the caller object", 0L, uoe);
			}
			catch (Exception e) {
				onError("Application was suspended or terminated while waiting sending information from the caller object", 0L, e);
			}
			catch(Error err) {
				logger.log(err, 'E', "An unrecoverable error encountered inside AppRequestManager#AppRequestHandler thread : " + err.getMessage());
			}
		}
		
		/**
		 * Constructor for re-tracking the callback object if it must be used later
		 */
		public RequestHandler(String prefix) {
			//Update the handler's name
			name = name + prefix + "_" + CodecUtils.uniqueId();
			//Set the name of the current thread
			this.setName(name);
			//The message queue used to communicate with this thread is initialized
			getQueue();
			//Add the callback object to set - we may need it later
			handlers.put(name, this);
		}
		
		/**
		 * Initializes the queue for message passing if not yet created then returns it
		 */
		public BlockingQueue<RequestMessage> getQueue() {
			//if there is no queue to pass messages to then one is created
			if(queue == null) {
				// The constructor calls this, so later calls return the same queue. The queue is
				// unbounded, so put() never blocks.
				queue = new LinkedBlockingQueue<>();
			}
			//The queue used to communicate with this thread is returned
			return queue;
		}
		
		/**
		 * Override this method to receive messages of type 0
		 */
		public abstract void onStart(String name, long time);
		
		/**
		 * Override this method to receive notification when the request response is successfully transferred from server
		 */
		public abstract void onResponse(String name, long time, HttpResponse2 response);
		
		/**
		 * Override this method to receive notification when the request fails due to an exception error
		 */
		public abstract void onError(String name, long time, Exception error);
		
		/**
		 * Override this method to receive messages of type 1, posted when the request task starts executing
		 */
		public abstract void onSent(String name, long time);
	}
	
	/**
	 * The server response received from the request made
	 */
	static class HttpResponse2 {
		//The server response status code
		int statusCode = 0;
		//The raw body of the data request sent by the server
		String body = null;
		//Headers of a 301/302/303 response, null otherwise
		Map<String, List<String>> headers = null;
		//No default construction available
		HttpResponse2(int rid, String responseBody, Map<String, List<String>> resHeaders) {
			// headers is non-null only for 301, 302 and 303. body is set only when the status is
			// below 300 and reading succeeded.
			this.statusCode = rid;
			this.body = responseBody;
			this.headers = resHeaders;
		}
		//@return request-line status code from server
		int getStatusCode() {
			return statusCode;
		}
		//Server response body - null if not read
		String getBody() {
			return body;
		}
		//Redirect response headers - null if not present
		Map<String, List<String>> getHeaders() {
			return headers;
		}
	}

	/**
	 * Object passed to the handler for different values.
	 */
	static class RequestMessage {
		/**
		 * Type 1 marks the request as sent, 2 a failure and 3 a response, and the handler stops
		 * after 2 or 3. Mode is 1 for GET and 2 for POST. Every caller shown passes 0 for duration
		 * and length and null for message.
		 */
		int type = 0;
		int mode = 1;
		String name = null;
		long time = 0;
		long duration = 0;
		long length = 0;
		String message = null;
		HttpResponse2 response = null;
		Exception error = null;
		RequestMessage(int type, int mode, String name, long time, long duration, long length, HttpResponse2 response, String message, Exception error) {
			this.type = type;
			this.mode = mode;
			this.name = name;
			this.message = message;
			this.time = time;
			this.length = length;
			this.duration = duration;
			this.response = response;
			this.error = error;
		}
		int getType() {
			return type;
		}
		String getName() {
			return name;
		}
		long getTime() {
			return time;
		}
		HttpResponse2 getResponse() {
			return response;
		}
		Exception getError() {
			return error;
		}
	}
}
