/*
 * Lazily creates one shared StorageManager whose DatabaseManager works on a new temporary file;
 * getInstance is synchronized so concurrent first calls build only one.
 */
package com.gartenex.apps.spinmelt.io;

import java.io.File;
import java.io.IOException;

import org.renvalio.gartenex.storage.DatabaseManager;

/**
 * Holds the one database of the running program, kept in a temporary file.
 */
public class StorageManager
{
    private static StorageManager instance;

    private final DatabaseManager databaseManager;

    private StorageManager() throws IOException
    {
        File file = File.createTempFile("spinmelt", ".db");
        file.deleteOnExit();
        databaseManager = new DatabaseManager(file.getAbsolutePath());
    }

    public static synchronized StorageManager getInstance() throws IOException
    {
        if (instance == null)
        {
            // If the constructor throws IOException, instance stays null and the next call tries
            // again.
            instance = new StorageManager();
        }
        return instance;
    }

    public DatabaseManager getDatabaseManager()
    {
        return databaseManager;
    }
}
