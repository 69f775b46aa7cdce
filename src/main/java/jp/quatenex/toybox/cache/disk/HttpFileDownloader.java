/*
 * Downloads one URL over HTTP through a ConnectionManager that must be set first, either into a
 * file with download or as an open stream with openStream. Both paths build a GET in
 * createRequest. That method may replace the host with a resolved IP address and keep the original
 * name in a Host header. executeWithRedirects then follows up to three redirects and accepts only
 * 200 or 206. With resume on, a non-empty file adds a Range header and is appended to when
 * Content-Range starts at its length. Progress goes to the CacheSource through DownloadProgress.
 * releaseResources clears the client, so each instance serves one request unless a client is set
 * again.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.cache.cancel.CancelFlag;
import jp.quatenex.toybox.cache.cancel.CancelledException;
import jp.quatenex.toybox.common.http.ConnectionManager;
import jp.quatenex.toybox.common.http.DnsResolverAdapter;
import jp.quatenex.toybox.common.http.HttpStatusException;
import jp.quatenex.toybox.common.http.HttpUtils;
import jp.quatenex.toybox.common.http.ResponseRelease;
import jp.quatenex.toybox.common.http.ResponseWrapper;
import jp.quatenex.toybox.common.io.CacheDirectories;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;
import jp.quatenex.toybox.system.SingleThreadExecutor;
import jp.quatenex.toybox.common.util.NumberUtils;
import jp.quatenex.toybox.common.util.StringBuilderPool;

/**
 * HTTP（HTTPS）でのファイルダウンロード機能を提供します。
 * 
 * <p>
 * HTTPリダイレクトやレスポンスコード異常を検知します。
 * 
 * <p>
 * URLからホストを抽出してIPアドレスを取得する仕組みを持っています。
 * 
 * <p>
 * レジューム対応です。
 * 
 * @param <P>
 *            ダウンロード時に渡すパラメータの型
 */
public class HttpFileDownloader<P> extends CancelFlag implements Downloader<P> {
	protected final Logger2 logger = ToyboxDownloader.getLogger();

	protected final String url;
	protected final P param;
	protected final CacheSource listener;
	protected final boolean resumeEnabled; // レジューム機能のON/OFFフラグ

	/**
	 * Null unless setResolver got an available resolver. While null, resolveHost leaves URLs
	 * unchanged and adds no Host name.
	 */
	protected DnsResolverAdapter resolver;
	/**
	 * Set by setHttpClient and set to null by release and releaseResources. After one download or
	 * one released stream, checkInitialized fails until a client is set again.
	 */
	protected volatile ConnectionManager httpClient;
	/**
	 * Holds only the response behind openStream's stream, until release. download keeps its
	 * response in a local instead.
	 */
	protected HttpResponse response;
	
	// true の場合、読み込みのたびに requestCancel() を呼び出す
	private boolean cancelOnEachRead = false;

	/**
	 * @param url
	 *            ダウンロードするURL。
	 * @param param
	 *            ダウンロード時に渡すオプション情報。
	 * @param listener
	 *            ダウンロードの進捗を通知する先。
	 * @param resumeEnabled
	 *            レジューム機能を有効にするかどうか
	 */
	public HttpFileDownloader(String url, P param, CacheSource listener, boolean resumeEnabled) {
		this.url = url;
		this.param = param;
		this.listener = listener;
		this.resumeEnabled = resumeEnabled;
	}

	public HttpFileDownloader(String url, P param, CacheSource listener) {
		// Resume is off unless the four-argument constructor enables it.
		this(url, param, listener, false);
	}

	/**
	 * ストリームを渡さずに {@link #release(InputStream)} を呼び出します。
	 */
	public void cancel() {
		// Used by openStream's failure paths. With no stream passed, only the held response, if
		// any, is closed.
		release(null);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * キャンセルされていた場合は解放処理を非同期に実施し、そうでなければその場で解放します。
	 * いずれの場合も {@link #httpClient}, {@link #response} を null にします。
	 */
	@Override
	public void release(InputStream contentInput) {
		// 「response は必ず null にする」ことで
		// 二度目に ConnectionManager をクリーンナップしてしまう可能性を回避しています。
		releaseResources(contentInput, response);
		response = null;
		httpClient = null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #download(File)
	 */
	@Override
	public InputStream openStream() throws CancelledException, IOException {
		// On success the response stays in the field until release(stream) is called.
		// getContentLength reads it until then.
		checkInitialized();

		try {
			// Checked before connecting and again after the response arrives, so a cancel during
			// the request ends in cancel() instead of returning a stream.
			throwIfCancelled();
			if (logger.isLoggable(LogLevel.VERBOSE)) {
				logger.debugFormatted("{0} Stream download starts.\n > url={1}", LOG_FILE_DOWNLOADER, url);
			}
			HttpUriRequest request = createRequest(null);

			response = executeWithRedirects(request, null);
			throwIfCancelled();

			// The caller owns this stream and must pass it to release, which closes it together
			// with the held response.
			return response.getEntity().getContent();
		} catch (CancelledException e) {
			cancel();
			throw e;
		} catch (IOException e) {
			cancel();
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #openStream()
	 */
	@Override
	public void download(File file) throws CancelledException, IOException {
		// Without setHttpClient this throws IllegalStateException before any network access.
		checkInitialized();

		HttpUriRequest req = null;
		HttpResponse httpResponse = null;
		final ConnectionManager connectionManager = this.httpClient;

		try {
			throwIfCancelled();
			req = createRequest(file);
			logRequest(req, file);
			httpResponse = executeWithRedirects(req, file);
			// writeContent closes the content stream. The finally block below then closes the
			// response itself.
			writeContent(req, httpResponse, file);
		} catch (IOException e) {
			if (logger.isLoggable(LogLevel.VERBOSE)) {
				logger.verboseFormatted(e, "{0} file download is failed.\n > url={1}\n > file={2}",
						LOG_FILE_DOWNLOADER, url, file.getAbsolutePath());
			}

			// エラー発生時のフック
			onError(e);

			// 接続がリセットされた場合は ConnectionManager をリセットし、専用の例外にする。
			if (e instanceof SocketException) {
				// Taken before the request because writeContent and release null the volatile
				// field.
				final ConnectionManager httpClient = connectionManager;
				if (httpClient != null) {
					httpClient.reset();
				}
				final String message = e.getMessage();
				// Only reset and broken-pipe messages become DownloadException. Other socket
				// errors still reset the client but are rethrown unchanged.
				if (message != null && (message.indexOf("Connection reset") >= 0 || message.indexOf("Broken pipe") >= 0)) {
					throw new DownloadException(e);
				}
			}

			throw e;
		} finally {
			// httpResponse is still null if executeWithRedirects threw, because that method closes
			// its own response before throwing.
			releaseResources(null, httpResponse);
		}
	}

	@Override
	public long getContentLength() {
		final HttpResponse response = this.response;
		// Returns -1 when no response is held, both before openStream and after release. An entity
		// of unknown length also reports a negative value.
		return response != null ? response.getEntity().getContentLength() : -1;
	}

	protected void checkInitialized() throws IllegalStateException {
		if (httpClient == null) {
			throw new IllegalStateException("HttpClient isn't initialized.");
		}
	}

	/**
	 * HTTPステータスコードを検査します。
	 * 
	 * @param statusCode
	 *            ステータスコード
	 * @throws HttpStatusException
	 *             200, 206以外のステータスコードの時。
	 */
	protected void checkStatusCode(int statusCode) throws HttpStatusException {
		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_PARTIAL_CONTENT:
			break; // Range付の場合
		default:
			throw new HttpStatusException(statusCode);
		}
	}

	/**
	 * 以下の危険なリソースをまとめて解放する
	 * <ul>
	 * <li>InputStream</li>
	 * <li>ConnectionManagerのセッション</li>
	 * </ul>
	 */
	protected final void releaseResources(InputStream contentInput, HttpResponse httpResponse) {
		// Both the cancelled branch and the normal branch release the same two resources. Only the
		// thread that does the closing differs.
		if (isCancelled()) { // キャンセルされていれば重い処理をバックグラウンドに移譲
			SingleThreadExecutor.execute(new ResponseRelease(contentInput, httpResponse));
		} else {
			// 通常時の高速リリース
			CacheDirectories.closeQuietly(contentInput);
			HttpUtils.closeResponse(httpResponse);
		}

		// Cleared on both branches, which makes any later request on this instance fail
		// checkInitialized.
		httpClient = null;
	}

	/**
	 * Called when HTTP error response is received. Deletes the given file
	 * when the status code is 4xx.
	 * 
	 * @return the given exception.
	 */
	protected HttpStatusException onHttpError(HttpStatusException e, File file) {
		// Only codes 400 to 499 delete the file. For example, a 416 removes it, while a 503 leaves
		// a partial file in place.
		if (file != null && HttpStatus.SC_BAD_REQUEST <= e.statusCode && e.statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			file.delete();
		}
		return e;
	}

	/**
	 * リクエストのログ出力します（VERBOSEレベルの場合のみ）。
	 * 
	 * @param request
	 *            リクエスト
	 * @param file
	 *            保存ファイル
	 */
	protected void logRequest(HttpUriRequest request, File file) {
		if (logger.isLoggable(LogLevel.VERBOSE)) {
			StringBuilder builder = StringBuilderPool.getInstance().obtain();
			builder.append(LOG_FILE_DOWNLOADER);
			builder.append(" File download starts.");

			builder.append("\n > url=");
			builder.append(url);

			builder.append("\n > file=");
			builder.append(file.getAbsolutePath());

			builder.append("\n > headers={");
			for (Header header : request.getAllHeaders()) {
				builder.append("\n   ");
				builder.append(header.getName());
				builder.append(':');
				builder.append(header.getValue());
			}
			builder.append("\n}");

			logger.verbose(builder.toString());
			StringBuilderPool.getInstance().recycle(builder);
		}
	}

	protected final HttpUriRequest createRequest(File file) throws IOException {
		String hostName = null;

		String[] urlAndHosthameName = resolveHost(url);
		String destUrl = urlAndHosthameName[0];
		hostName = urlAndHosthameName[1];

		HttpUriRequest request = new HttpGet(destUrl);

		// The header is set only when resolveHost replaced the host with an address, so the server
		// still receives the original name.
		if (hostName != null) {
			request.setHeader("Host", hostName);
		}

		// Example: a 1500-byte partial file gives Range bytes=1500-, which asks only for the rest.
		// A missing or empty file sends no Range.
		if (resumeEnabled && file != null && file.isFile()) {
			long fileBytes = file.length();
			if (0 < fileBytes) {
				String range = "bytes=" + fileBytes + "-";
				request.addHeader("Range", range);
				if (logger.isLoggable(LogLevel.VERBOSE)) {
					logger.debug(new StringBuilder(LOG_FILE_DOWNLOADER).append(" makeRequest() : Range = ").append(range).toString());
				}
			}
		}

		// customizeRequest runs last, so subclasses see the Host and Range headers already set and
		// may return a different request.
		return customizeRequest(request, param, file);
	}

	protected OutputStream openOutputStream(File file, HttpResponse response) throws IOException {
		boolean append = false;
		// Without a Content-Range header, append stays false and the file is truncated and
		// rewritten from the start, as for a full 200 reply.
		if (resumeEnabled && file.isFile()) {
			long fileBytes = file.length();
			if (0 < fileBytes) {
				Header header = response.getFirstHeader("Content-Range");
				if (header != null) {
					if (logger.isLoggable(LogLevel.VERBOSE)) {
						logger.debugFormatted("{0} openFileOutputStream()\n > fileBytes = {1}\n > Content-Range = {2}",
								LOG_FILE_DOWNLOADER, fileBytes, header.getValue());
					}
					String contentRange = header.getValue().trim();
					if (contentRange.startsWith("bytes")) {
						String range = contentRange.substring(5).trim(); // 5 == "bytes".length();
						// Example: for a 1500-byte file, Content-Range bytes 1500-2999/3000
						// matches the prefix 1500-. Content-Range bytes 0-2999/3000 does not, so
						// the file is deleted before the exception.
						if (range.startsWith(String.valueOf(fileBytes) + "-")) {
							append = true;
						}
					}
					if (!append) {
						file.delete();
						throw new IOException("not same range : file bytes=" + fileBytes + ", Content-Range=" + contentRange);
					}
				}
			}
		}
		return new FileOutputStream(file, append);
	}

	/**
	 * リダイレクトを最大3回まで辿ってリクエストを実行します。
	 * 
	 * @return HttpResponse which must be released by caller
	 * @throws HttpStatusException
	 *             when HTTP error status is returned. If this exception is thrown,
	 *             response is released.
	 * @throws IOException
	 *             when other I/O error occurs. If this exception is thrown,
	 *             response is released.
	 */
	protected final HttpResponse executeWithRedirects(HttpUriRequest request, File file) throws IOException {
		// The initial request plus three redirects can be sent. A fourth redirect response leaves
		// the loop and fails with its 3xx code.
		final int MAX_REDIRECT = 3;
		HttpResponse response = null;
		try {
			int redirectCount = 0;
			String baseUrl = url;

			int status_code;
			while (true) {
				if (logger.isLoggable(LogLevel.VERBOSE)) {
					logger.debugFormatted("{0} request() : {1}", LOG_FILE_DOWNLOADER, request.getURI());
				}

				response = httpClient.execute(request);

				switch (status_code = response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_MULTIPLE_CHOICES: // 300
				case HttpStatus.SC_MOVED_PERMANENTLY: // 301
				case HttpStatus.SC_MOVED_TEMPORARILY: // 302
				case HttpStatus.SC_SEE_OTHER: // 303
				case HttpStatus.SC_TEMPORARY_REDIRECT: // 307
					break;
				default:
					checkStatusCode(status_code);

					onHeaders(response.getAllHeaders());

					// Only non-redirect codes reach this point. checkStatusCode passes 200 and 206
					// and throws for anything else, such as 404 or 304.
					return ResponseWrapper.wrap(response);
				}

				// 上限を超えた場合やLocationがない場合は、ループ後の checkStatusCode() で失敗する
				if (MAX_REDIRECT < ++redirectCount) {
					break;
				}

				Header locationHeader = response.getFirstHeader("Location");
				String location = locationHeader != null ? locationHeader.getValue() : null;

				if (location == null || location.length() <= 0) {
					break;
				}
				// A relative Location is resolved against the previous hop's URL, starting from
				// the original URL rather than the address-rewritten one.
				location = new URL(new URL(baseUrl), location).toString();
				baseUrl = location;
				
				// Each hop is resolved again, so a redirect to another host gets its own rewritten
				// URL and Host header.
				String[] urlAndHosthameName = resolveHost(location);
				String destUrl = urlAndHosthameName[0];
				String hostName = urlAndHosthameName[1];

				HttpGet retryGet = new HttpGet(destUrl);

				// add request header
				Header[] requestHeaders = request.getAllHeaders();
				if (requestHeaders != null) {
					for (Header header : requestHeaders) {
						// Headers of the previous request, including Range and any added by
						// customizeRequest, are copied except Host, which is set again below for
						// the new host.
						if (!"Host".equals(header.getName())) { // overwrites
							retryGet.setHeader(header);
						}
					}
				}

				// add host header
				if (hostName != null) {
					retryGet.setHeader("Host", hostName);
				}

				// Each redirect response is closed before the next execute, so only the final
				// response stays open.
				HttpUtils.closeResponse(response);

				request = retryGet;
			}

			// Reached only after the redirect limit or a missing Location, so status_code holds a
			// 3xx and this call throws.
			checkStatusCode(status_code);

			onHeaders(response.getAllHeaders());

			return ResponseWrapper.wrap(response);

		} catch (HttpStatusException e) {
			// when error occurs, release response
			onHttpError(e, file);
			// onHttpError runs before the close so that a 4xx deletes the file. The status
			// exception is then rethrown unchanged.
			HttpUtils.closeResponse(response);
			throw e;
		} catch (IOException e) {
			// when error occurs, release response
			HttpUtils.closeResponse(response);
			throw e;
		}
	}

	/**
	 * writes content to specified file from http response.
	 * 
	 * @throws IOException
	 *             throw exception when content length does not match downloaded
	 *             file length.
	 */
	protected final void writeContent(final HttpUriRequest request, HttpResponse httpResponse, final File file) throws CancelledException, IOException {

		throwIfCancelled();

		DownloadProgress listener = null;
		if (this.listener != null) {
			listener = new DownloadProgress();
		}

		InputStream contentInput = null;
		OutputStream contentOutput = null;
		boolean interrupted = false;

		try {
			contentInput = httpResponse.getEntity().getContent();
			// The output is opened before the lengths are read. file.length() below is then the
			// bytes kept for appending, or zero after truncation.
			contentOutput = openOutputStream(file, httpResponse);
			onDownloadStart(file);

			long contentLen = httpResponse.getEntity().getContentLength();
			long downloadLen = -1;

			// Example: resuming a 1500-byte file with a Content-Length of 1500 expects 3000 bytes
			// in the end. An unknown length of -1 leaves downloadLen at -1, and the size check
			// below is skipped.
			if (0 <= contentLen && file.isFile()) {
				// contentLength = the length of published content when HTTP request is success
				// downloadLength = contentLength + the length of existing file
				downloadLen = file.length() + contentLen;
			} else {
				downloadLen = contentLen;
			}

			if (this.listener != null) {
				// Progress starts from the bytes already in the file, so a resumed download does
				// not report from zero.
				listener.downloadedLength = file.isFile() ? file.length() : 0;
				listener.totalLength = downloadLen;
				this.listener.setListener(listener);
			}

			byte[] readBuffer = new byte[IO_BUFFER_SIZE];
			int readBufferLen = 0;
			int readProgressChunkLen = 0;
			int len = 0;

			if (logger.isLoggable(LogLevel.VERBOSE)) {
				logger.debugFormatted("{0} File downloading.\n > url={1}\n > content length={2}", LOG_FILE_DOWNLOADER, url, contentLen);
			}

			// A positive getStatus value is used as the byte count between progress reports.
			// Otherwise one report is made every IO_BUFFER_SIZE bytes.
			int listenerStatus = this.listener != null && 0 < this.listener.getStatus() ? this.listener.getStatus() : IO_BUFFER_SIZE;

			while (true) {
				// Each read fills the buffer from readBufferLen onward, so the file receives full
				// 8 KiB blocks. A partly filled buffer is written after the loop.
				len = contentInput.read(readBuffer, readBufferLen, IO_BUFFER_SIZE - readBufferLen);
				if (len == -1) {
					break;
				}

				if (cancelOnEachRead) {
					requestCancel();
				}

				if (0 < len) {
					readBufferLen += len;
					if (readBufferLen == IO_BUFFER_SIZE) {
						contentOutput.write(readBuffer);
						readBufferLen = 0;
					}
					if (this.listener != null) {
						readProgressChunkLen += len;
						// Example: with a threshold of 8192 and reads of 5000 bytes, the first
						// report comes after the second read and adds 10000 to downloadedLength.
						if (listenerStatus <= readProgressChunkLen) {
							listener.downloadedLength += readProgressChunkLen;
							this.listener.setListener(listener);
							readProgressChunkLen = 0;
						}
					}
				}
				// Cancel is checked after each read has been counted and buffered, so bytes
				// already read are still flushed to the file below.
				if (isCancelled()) {
					interrupted = true;
					break;
				}
			}

			if (0 < readBufferLen) {
				contentOutput.write(readBuffer, 0, readBufferLen);
			}
			contentOutput.flush();

			if (interrupted) {
				// With an unknown length, a cancel always reaches throwCancelled, because the
				// received size cannot be compared with an expected one.
				if (contentLen < 0 || file.length() < downloadLen) {
					throwCancelled();
				}
				// コンテンツと全て受信した場合（downloadLength == file.length()）は正常終了する。
			}

			if (0 <= contentLen) {
				long fileLen = file.length();
				// On a mismatch the whole file is deleted, including any bytes kept from an
				// earlier attempt.
				if (downloadLen != fileLen) {
					file.delete();
					throw new IOException("downloaded file is corrupted. e=" + downloadLen + ", a=" + fileLen);
				}
			}

			if (this.listener != null) {
				// This adds the bytes counted since the last report. With an unknown length, the
				// total is set to the received count, so the final report has equal counts.
				listener.downloadedLength += readProgressChunkLen;
				if (contentLen < 0) {
					listener.totalLength = listener.downloadedLength;
				}
				this.listener.setListener(listener);
			}
			
			if (logger.isLoggable(LogLevel.VERBOSE)) {
				logger.debugFormatted("{0} File download is completed.\n > url={1}\n > file={2}", LOG_FILE_DOWNLOADER, url, file.getAbsolutePath());
			}

		} finally {
			// Only the content stream is closed here. download closes the response afterwards.
			// This call also clears httpClient.
			releaseResources(contentInput, null);
			CacheDirectories.closeQuietly(contentOutput);
		}
	}

	/**
	 * 最終的なレスポンスのヘッダを受け取るフック。
	 * 
	 * @param headers
	 *            レスポンスヘッダ
	 * @throws IOException
	 */
	protected void onHeaders(Header[] headers) throws IOException {
	}

	/**
	 * リクエストをカスタマイズするためのフック。
	 * 
	 * @param req
	 *            リクエスト
	 * @param param
	 *            オプション
	 * @param file
	 *            ダウンロードファイル
	 * @return カスタマイズされたリクエスト。
	 * @throws IOException
	 */
	protected HttpUriRequest customizeRequest(HttpUriRequest req, P param, File file) throws IOException {
		return req;
	}

	/**
	 * ダウンロードファイル保存開始時に必ず呼び出されるフック。
	 * <p>
	 * ファイルの保存は予約された仮ファイルに対して行うので、リネームされる前のファイルが渡されます。
	 * </p>
	 * 
	 * @param file
	 *            保存ファイル
	 */
	protected void onDownloadStart(File file) {
	}

	/**
	 * リクエストエラー発生時のフック。
	 * 
	 * @param e
	 *            ダウンロード実行時に発生した例外。
	 */
	protected void onError(IOException e) {
	}
	
	/**
	 * @return [0] リクエストに使うURL, [1] 書き換え前のホスト名（書き換えなしの場合は null）
	 */
	private String[] resolveHost(String url) throws IOException {
		// add host name processing
		String requestUrl = url;
		String hostName = null;
		if (resolver != null) {
			// Example: with the https prefix and a host part of name:8443, port becomes 8443. The
			// rewritten URL is then the prefix, the resolved address, :8443 and the original path.
			final String httpScheme = HttpUtils.isSecureUrl(url) ? HTTPS_URL_PREFIX : HTTP_URL_PREFIX;

			// IPv6
			if (requestUrl.charAt(httpScheme.length()) == '[') {
				resolver.setHost(null);
			} else {

				// scheme以降からhost(:port)までを取得
				String onlyHost;
				final int pathPos;
				{
					final int pos1 = httpScheme.length();
					int pos2 = requestUrl.indexOf('/', pos1);
					if (pos2 < 0) {
						pos2 = requestUrl.length(); // パスのないURL
					}
					pathPos = pos2;
					onlyHost = requestUrl.substring(pos1, pos2);
				}
				int port = -1;
				{
					int pos = onlyHost.indexOf(':');
					if (pos >= 0) {
						// A port that does not parse becomes -1 and is left out of the rewritten
						// URL.
						port = NumberUtils.parseInt(onlyHost.substring(pos + 1), -1);
						onlyHost = onlyHost.substring(0, pos);
					}
				}
				// Hosts that HttpUtils.isIpAddress accepts are not looked up and keep their URL.
				if (HttpUtils.isIpAddress(onlyHost)) {
					resolver.setHost(null);
				} else {
					String ipaddress = null;
					boolean ipv6 = false;
					{
						InetAddress inetAddress = resolver.resolve(onlyHost);
						if (inetAddress != null) {
							ipaddress = inetAddress.getHostAddress();
							if (inetAddress instanceof Inet6Address) {
								// An IPv6 address without brackets gets brackets added below, as a
								// URL host requires.
								ipv6 = ipaddress.charAt(0) != '[';
							}
						}
					}
					// If the lookup gives nothing, the URL is left unchanged and hostName stays
					// null, so no Host header is added.
					if (ipaddress == null || ipaddress.length() <= 0) {
						resolver.setHost(null);
					} else {
						// URLを書き換え
						StringBuilder sb = StringBuilderPool.getInstance().obtain();
						sb.append(httpScheme);
						sb.append(ipv6 ? "[" : "");
						sb.append(ipaddress);
						sb.append(ipv6 ? "]" : "");
						sb.append(port >= 0 ? ":" : "");
						sb.append(port >= 0 ? String.valueOf(port) : "");
						sb.append(requestUrl.substring(pathPos));
						requestUrl = sb.toString();
						StringBuilderPool.getInstance().recycle(sb);
						// set host to resolver
						resolver.setHost(onlyHost);
						hostName = onlyHost;
					}
				}
			}
		}

		return new String[] { requestUrl, hostName };
	}

	// property

	public final void setResolver(DnsResolverAdapter resolver) {
		// An unavailable resolver is stored as null, which turns off host rewriting.
		this.resolver = !DnsResolverAdapter.isAvailable(resolver) ? null : resolver;
	}

	public final void setHttpClient(ConnectionManager httpClient) {
		this.httpClient = httpClient;
	}

	// constants

	private static final String LOG_FILE_DOWNLOADER = "[FileDownloader]";
	private static final int IO_BUFFER_SIZE = 8 * 1024; // 8KiB

	private static final String HTTP_URL_PREFIX = "http://";
	private static final String HTTPS_URL_PREFIX = "https://";
}
