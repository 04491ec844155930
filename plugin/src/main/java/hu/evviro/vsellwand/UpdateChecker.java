package hu.evviro.vsellwand;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Fetches the latest version once at start from update-checker.url, which answers it as plain
 * text. No URL, or update-checker.enabled false, makes no request.
 */
@RequiredArgsConstructor
public final class UpdateChecker {
    private final VSellWandPlugin plugin;
    private volatile String latestVersion;

    /** The request runs off the main thread; a failure only logs a warning. */
    public void start() {
        String url = plugin.getConfig().getString("update-checker.url", "");
        if (!plugin.getConfig().getBoolean("update-checker.enabled", true) || url.isBlank()) {
            return;
        }
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build();
            HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(this::read)
                    .exceptionally(exception -> {
                        warn(exception.getMessage());
                        return null;
                    });
        } catch (RuntimeException exception) {
            warn(exception.getMessage());
        }
    }

    private void read(HttpResponse<String> response) {
        if (response.statusCode() != 200) {
            warn("HTTP " + response.statusCode());
            return;
        }
        String latest = response.body().trim();
        if (!latest.isEmpty() && !latest.equals(currentVersion())) {
            latestVersion = latest;
            plugin.getLogger().info("A new version is available: " + latest + " (running " + currentVersion() + ").");
        }
    }

    private void warn(String reason) {
        plugin.getLogger().warning("Could not check for updates: " + reason);
    }

    private String currentVersion() {
        return plugin.getDescription().getVersion();
    }

    /** Tells holders of vsellwand.admin about a newer version, once one is known. */
    public void notifyIfAvailable(Player player) {
        String latest = latestVersion;
        if (latest != null && player.hasPermission("vsellwand.admin")) {
            plugin.getMessages().send(player, "update-available", Map.of("current", currentVersion(), "latest", latest));
        }
    }
}
