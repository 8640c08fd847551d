// A stand-in for the LuckPerms plug-in: serves the real LuckPerms API with the data that the host's lp lines set.
package host;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.BiFunction;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.context.ContextManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.query.QueryOptions;
import net.luckperms.api.query.QueryOptionsRegistry;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Knows the online players by name. For each it keeps the prefixes, suffixes and meta values (usrc,
 * msgc) set with "lp NAME KIND VALUE"; the one set last has the highest weight.
 */
final class LuckPermsStandIn {
    private static final Map<String, Map<String, List<String>>> VALUES = new HashMap<>();

    private LuckPermsStandIn() {
    }

    static void set(String playerName, String kind, String value) {
        VALUES.computeIfAbsent(playerName.toLowerCase(), name -> new HashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
    }

    /**
     * Registers the API with LuckPermsProvider the way the LuckPerms plug-in does, through its
     * internal register method.
     */
    static void register() throws ReflectiveOperationException {
        QueryOptions options = proxy(QueryOptions.class, (method, args) -> null);
        QueryOptionsRegistry registry = proxy(QueryOptionsRegistry.class, (method, args) -> options);
        ContextManager contexts = proxy(ContextManager.class, (method, args) -> Optional.of(options));
        // Every UserManager call looks up a name. A lookup by UUID, which LuckPerms answers for
        // loaded users, finds nobody here and gives null.
        UserManager users = proxy(UserManager.class, (method, args) -> user(String.valueOf(args[0])));
        LuckPerms luckPerms = proxy(LuckPerms.class, (method, args) -> {
            switch (method.getName()) {
                case "getUserManager":
                    return users;
                case "getContextManager":
                    return contexts;
                case "getQueryOptionsRegistry":
                    return registry;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms);
    }

    private static User user(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null || !player.getName().equalsIgnoreCase(name)) {
            return null;
        }
        Map<String, List<String>> values = VALUES.getOrDefault(name.toLowerCase(), new HashMap<>());
        CachedMetaData meta = proxy(CachedMetaData.class, (method, args) -> {
            switch (method.getName()) {
                case "getPrefix":
                    return last(values, "prefix");
                case "getSuffix":
                    return last(values, "suffix");
                case "getPrefixes":
                    return byWeight(values, "prefix");
                case "getSuffixes":
                    return byWeight(values, "suffix");
                case "getMetaValue":
                    return last(values, String.valueOf(args[0]));
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
        CachedDataManager cachedData = proxy(CachedDataManager.class, (method, args) -> meta);
        // Each User method answers with the cached data, so only getCachedData works as in
        // LuckPerms; name, id and nodes are not served.
        return proxy(User.class, (method, args) -> cachedData);
    }

    private static String last(Map<String, List<String>> values, String kind) {
        List<String> list = values.get(kind);
        return list == null ? null : list.get(list.size() - 1);
    }

    /**
     * Highest weight first, as LuckPerms orders them.
     */
    private static SortedMap<Integer, String> byWeight(Map<String, List<String>> values, String kind) {
        SortedMap<Integer, String> sorted = new TreeMap<>(Comparator.reverseOrder());
        List<String> list = values.getOrDefault(kind, new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            // Weights follow the set order, 1 for the first value, rather than weights read from
            // permission nodes. For example, three prefixes get 3, 2 and 1, highest first.
            sorted.put(i + 1, list.get(i));
        }
        return sorted;
    }

    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, method, args) -> method.getDeclaringClass() == Object.class
                        ? (method.getName().equals("equals") ? self == args[0] : method.invoke(answer, args))
                        : answer.apply(method, args)));
    }
}
