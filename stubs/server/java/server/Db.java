/*
 * Stand-in server's data (see Server): tables kept in memory, each seeded from
 * stubs/server/data/<table>.json (a JSON array) when first used, and reset when the server starts.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Db {
	public static final Path DIR = Paths.get(System.getProperty("server.data", "stubs/server/data"));
	private static final Map<String, List<?>> tables = new HashMap<>();
	/** Rows in one page of every list the app pages through. */
	public static final int PAGE = 5;
	private static final AtomicLong ids = new AtomicLong(1000);

	public static synchronized void reset() {
		tables.clear();
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> table(String name, Class<T> type) {
		List<T> list = (List<T>) tables.get(name);
		if (list == null) {
			list = new ArrayList<>();
			Path file = DIR.resolve(name + ".json");
			if (Files.exists(file)) {
				try {
					List<T> seed = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
							TypeToken.getParameterized(List.class, type).getType());
					list.addAll(seed);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			list = java.util.Collections.synchronizedList(list);
			tables.put(name, list);
		}
		return list;
	}

	/** Rows [offset, offset + PAGE) of a list; callers send the number of rows they already have. */
	public static <T> List<T> page(List<T> rows, int offset) {
		return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + PAGE, rows.size())));
	}

	/** A new id, unique while the server runs. */
	public static String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}
}
