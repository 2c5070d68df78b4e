/*
 * Stand-in server (see Server): the app's version page (HelpUtils.VERSION_URL, the JSON of a
 * VersionUpdateInfo: the latest version, its notes, the apk name and the forced-update flag, from
 * the table "version") and the apk download (jiayouzhan_web/apk/<name>, the files in data/apk).
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.VersionUpdateInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class Versions {

	public Versions() {
		Server.page("version.jsp", query -> new Gson().toJson(Db.table("version", VersionUpdateInfo.class).get(0)));
		File[] apks = Db.DIR.resolve("apk").toFile().listFiles();
		for (File apk : apks == null ? new File[0] : apks) {
			Server.page(apk.getName(), query -> {
				try {
					return Files.readAllBytes(apk.toPath());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
	}
}
