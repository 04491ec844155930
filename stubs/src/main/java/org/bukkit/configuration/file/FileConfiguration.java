// Stand-in Paper API, not the real server.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.*;

public abstract class FileConfiguration extends MemoryConfiguration {
    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    /** Reads and closes the reader. */
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringWriter contents = new StringWriter();
        try (reader) {
            // Keeps the text exactly as read; Bukkit rebuilds it line by line, ending each line
            // with a newline.
            reader.transferTo(contents);
        }
        loadFromString(contents.toString());
    }
}
