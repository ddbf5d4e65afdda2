/*
 * Runs a Picasso request that yields raw bytes instead of a decoded bitmap. run loads the request
 * through the request handler, copies the returned stream into result, and reports to the
 * dispatcher: complete when bytes were read, retry on IO and content-length errors, failed
 * otherwise. getStream then hands out the stored bytes.
 */
package com.squareup.picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ByteArrayHunter extends BitmapHunter {
    /**
     * The action the superclass also holds, kept here with its BytesAction type.
     */
    BytesAction streamAction;
    byte[] result;

    ByteArrayHunter(Picasso picasso, Dispatcher dispatcher, Cache cache, Stats stats,
                 BytesAction action, RequestHandler requestHandler) {
        super(picasso, dispatcher, cache, stats, action, requestHandler);
        streamAction = action;
    }

    /**
     * Copies in 16 KB chunks; returns null for a null stream or when any read fails, since that
     * exception is swallowed, and closes a non-null stream in every case.
     */
    private byte[] toByteArray(InputStream stream) {
        byte[] array = null;
        if (stream != null) {
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int read = 0;
                while ((read = stream.read(buf, 0, buf.length)) != -1) {
                    os.write(buf, 0, read);
                }
                os.flush();
                array = os.toByteArray();
            } catch (Exception ignored) {
            } finally {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return array;
    }

    public byte[] getStream() {
        return result;
    }

    byte[] huntForBytes() throws IOException {
        byte[] array = null;
        // The request gets the offline-only policy when retryCount is 0 and the hunter's
        // networkPolicy otherwise.
        data.networkPolicy = retryCount == 0 ? NetworkPolicy.OFFLINE.index : networkPolicy;
        RequestHandler.Result result = requestHandler.load(data, networkPolicy);
        if (result != null) {
            loadedFrom = result.getLoadedFrom();
            exifRotation = result.getExifOrientation();
            array = toByteArray(result.getStream());
        }
        return array;
    }

    @Override public void run() {
        try {
            updateThreadName(data);

            if (picasso.loggingEnabled) {
                Utils.log("Hunter", "executing", Utils.getLogIdsForHunter(this));
            }

            result = huntForBytes();

            if (result == null) {
                dispatcher.dispatchFailed(this);
            } else {
                dispatcher.dispatchComplete(this);
            }
        } catch (Downloader.ResponseException e) {
            // A 504 on a cache-only request still fails, but leaves exception unset.
            if (!e.localCacheOnly || e.responseCode != 504) {
                exception = e;
            }
            dispatcher.dispatchFailed(this);
        } catch (NetworkRequestHandler.ContentLengthException e) {
            exception = e;
            dispatcher.dispatchRetry(this);
        } catch (IOException e) {
            exception = e;
            dispatcher.dispatchRetry(this);
        } catch (OutOfMemoryError e) {
            StringWriter writer = new StringWriter();
            // A dump of the stats snapshot becomes the message of the recorded exception.
            stats.createSnapshot().dump(new PrintWriter(writer));
            exception = new RuntimeException(writer.toString(), e);
            dispatcher.dispatchFailed(this);
        } catch (Exception e) {
            exception = e;
            dispatcher.dispatchFailed(this);
        } finally {
            Thread.currentThread().setName("Picasso-Idle");
        }
    }

}
