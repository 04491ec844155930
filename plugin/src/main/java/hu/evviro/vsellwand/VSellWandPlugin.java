/*
 * Wires the plug-in together when it is enabled. Each service is built once with a reference back
 * to this plugin, then reload fills them from disk, and only then are the listeners, the command
 * and the update check hooked in. reload re-reads the same objects in place, so classes that reach
 * them through the generated getters keep valid references across a reload. pricesConfig and
 * builtinPrices have no getter: prices.yml is fed to builtinPrices here, and builtinPrices was
 * handed to the price registry at construction.
 */
package hu.evviro.vsellwand;

import hu.evviro.vsellwand.command.SellWandCommand;
import hu.evviro.vsellwand.config.FileConfig;
import hu.evviro.vsellwand.config.Messages;
import hu.evviro.vsellwand.config.WandRegistry;
import hu.evviro.vsellwand.hook.BuiltinPriceProvider;
import hu.evviro.vsellwand.hook.EconomyRegistry;
import hu.evviro.vsellwand.hook.PriceRegistry;
import hu.evviro.vsellwand.hook.ProtectionRegistry;
import hu.evviro.vsellwand.hook.VaultEconomyProvider;
import hu.evviro.vsellwand.listener.UpdateJoinListener;
import hu.evviro.vsellwand.listener.WandListener;
import hu.evviro.vsellwand.util.NumberFormatter;

import lombok.AccessLevel;
import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in's start: creates the services, reads every file and registers the listeners and the command. */
@Getter
public final class VSellWandPlugin extends JavaPlugin {
    private WandRegistry wandRegistry;
    private WandItemService wandItemService;
    private SellService sellService;
    private Messages messages;
    private NumberFormatter numberFormatter;
    private EconomyRegistry economyProvider;
    private PriceRegistry priceProvider;
    private ProtectionRegistry protectionRegistry;
    private Effects effects;
    private FileConfig hooksConfig;
    @Getter(AccessLevel.NONE)
    private FileConfig pricesConfig;
    @Getter(AccessLevel.NONE)
    private BuiltinPriceProvider builtinPrices;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when no such file exists yet,
        // before reloadConfig reads it.
        saveDefaultConfig();
        wandRegistry = new WandRegistry();
        wandItemService = new WandItemService(this);
        sellService = new SellService(this);
        messages = new Messages(this);
        numberFormatter = new NumberFormatter();
        // The Vault provider is supplied here, and the registry receives hooks.yml again on every
        // reload.
        economyProvider = new EconomyRegistry(this, new VaultEconomyProvider());
        builtinPrices = new BuiltinPriceProvider();
        priceProvider = new PriceRegistry(this, builtinPrices);
        protectionRegistry = new ProtectionRegistry(this);
        effects = new Effects(this);
        hooksConfig = new FileConfig(this, "hooks.yml");
        pricesConfig = new FileConfig(this, "prices.yml");
        // Every service must exist before this call, because reload calls into each of them in
        // turn.
        reload();

        // The same checker instance both fetches the version and is asked by the join listener, so
        // the result it stores is the one players are told about.
        UpdateChecker updateChecker = new UpdateChecker(this);
        Bukkit.getPluginManager().registerEvents(new WandListener(this), this);
        Bukkit.getPluginManager().registerEvents(new UpdateJoinListener(updateChecker), this);
        // The command must be declared in plugin.yml; otherwise getCommand answers null.
        getCommand("sellwand").setExecutor(new SellWandCommand(this));
        // Started last; its answer arrives asynchronously, so a player who joins before it arrives
        // gets no notice.
        updateChecker.start();
    }

    /** Reads every file again and chooses the hooks anew. */
    public void reload() {
        // reloadConfig comes first so that numberFormatter, below, reads the edited config.yml.
        reloadConfig();
        // Order matters: prices.yml is re-read before builtinPrices loads from it, and hooks.yml
        // before the three registries receive it.
        hooksConfig.reload();
        pricesConfig.reload();
        builtinPrices.reload(pricesConfig.get());
        messages.reload();
        numberFormatter.reload(getConfig());
        wandRegistry.reload(this);
        economyProvider.reload(hooksConfig);
        priceProvider.reload(hooksConfig);
        protectionRegistry.reload(hooksConfig);
    }
}
