/*
 * Factory base that builds HTTP downloaders and creates, on first request, the file cache, task
 * manager, connection manager and decoder that its downloaders then share. The constructor turns
 * the namespace into the cache root path, the application directory name then a separator then the
 * namespace, and wraps an optional host name resolver for DNS. Each getter builds its object from
 * an overridable create method; the task manager is wired to the same file cache and to this
 * factory. Subclasses supply only the decoder.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;

import org.apache.http.conn.scheme.HostNameResolver;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.common.util.StringBuilderPool;
import jp.quatenex.toybox.common.http.ConnectionManager;
import jp.quatenex.toybox.common.http.ConnectionManagerImpl;
import jp.quatenex.toybox.common.http.DnsResolverAdapter;
import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.system.Logger2;

public abstract class DownloaderBase<P, R> implements DownloaderFactory<P>
{
    private volatile FileDownloadTaskManagerInterface<P> taskManager;
    private volatile CacheFileManager<P> fileCache;
    private volatile ConnectionManager connectionManager;
    private volatile ResultConverter<P, R> decoder;
    protected final Logger2 logger = ToyboxDownloader.getLogger();
    protected final String namespace;
    protected final DnsResolverAdapter dnsResolver;

    /**
     * Rejects a null or empty namespace with IllegalArgumentException; a null resolver leaves
     * dnsResolver null, and that null is passed to the connection manager and to every downloader.
     */
    public DownloaderBase(String namespace, HostNameResolver resolver)
    {
        if (namespace == null || namespace.length() == 0)
            throw new IllegalArgumentException("Name space is empty.");
        // buildRootPath and getAppDirName run during construction, so an override must not rely on
        // subclass fields, which are not yet assigned. With the defaults and a '/' separator,
        // namespace "img" becomes "toybox/img".
        this.namespace = buildRootPath(namespace);
        this.dnsResolver = (resolver != null) ? new DnsResolverAdapter(resolver) : null;
    }


    /**
     * Every downloader gets the one shared connection manager; url and params do not select a
     * different one.
     */
    @Override
    public Downloader<P> newDownloader(String url, P params, CacheSource source)
    {
        final HttpFileDownloader<P> downloader = new HttpFileDownloader<P>(url, params, source);
        downloader.setHttpClient(getConnectionManager(url, params));
        downloader.setResolver(dnsResolver);
        return downloader;
    }


    protected String buildRootPath(String namespace)
    {
        final StringBuilder sb = StringBuilderPool.getInstance().obtain();
        sb.append(getAppDirName()).append(File.separatorChar).append(namespace);
        String result = sb.toString();
        StringBuilderPool.getInstance().release(sb);
        return result;
    }


    protected final ResultConverter<P, R> getDecoder()
    {
        if (decoder == null) {
            decoder = createDecoder();
        }
        return decoder;
    }


    protected final synchronized CacheFileManager<P> getFileCache()
    {
        if (fileCache == null) {
            fileCache = createFileCache();
        }
        return fileCache;
    }


    protected final synchronized FileDownloadTaskManagerInterface<P> getTaskManager()
    {
        if (taskManager == null) {
            taskManager = createTaskManager();
        }
        return taskManager;
    }


    protected synchronized ConnectionManager getConnectionManager(String url, P params)
    {
        if (connectionManager == null) {
            connectionManager = new ConnectionManagerImpl(dnsResolver);
        }
        return connectionManager;
    }


    /**
     * The default cache is size-limited and named by the root path built in the constructor.
     */
    protected CacheFileManager<P> createFileCache()
    {
        return new SizeLimitedFileCache<P>(namespace);
    }


    /**
     * Called from getTaskManager while this object's monitor is held; getFileCache locks the same
     * reentrant monitor, so the nested call does not block.
     */
    protected FileDownloadTaskManagerInterface<P> createTaskManager()
    {
        FileDownloadTaskManager<P> manager = new FileDownloadTaskManager<P>();
        manager.setCacheFileManager(getFileCache());
        manager.setDownloaderFactory(this);
        return manager;
    }


    /**
     * An override changes the first path segment of every namespace.
     */
    protected String getAppDirName()
    {
        return "toybox";
    }


    protected abstract ResultConverter<P, R> createDecoder();

}
