/*
 * Keeps an image-search index in step with products. addImage and delete turn their map into a
 * JSON object and post it to the configured server address plus /add or /delete. A request that
 * fails with an IOException, which includes a non-2xx answer from HttpUtils, is only logged, so
 * callers never see an indexing error. getBytes reads a whole file, for example a picture that the
 * caller then encodes.
 */
package common.utils;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The product image index of the image-search server (setting imagesearch.url): JSON posted to /add and /delete.
 */
public class AliyImageSearchUtil {
	static Logger log = new Logger();

	//productId, productName, imgeBytes(Base64)
	public void addImage(HashMap<String, Object> params) {
		post("/add", params);
	}

	//productId
	public void delete(HashMap<String, Object> params) {
		post("/delete", params);
	}

	public byte[] getBytes(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			// Wrapped unchecked so callers need no throws clause; the original IOException stays
			// as the cause.
			throw new UncheckedIOException(e);
		}
	}

	//图搜索引失败只记日志
	private void post(String op, HashMap<String, Object> params) {
		String url = DBConnectionManager.setting("imagesearch.url") + op;
		try {
			HttpUtils.httpPostWithjson(url, new JSONObject(params).toString(), "");
		} catch (IOException e) {
			log.writeLog("ERROR", "", "", "AliyImageSearchUtil", op, url + ": " + e.getMessage());
		}
	}
}
