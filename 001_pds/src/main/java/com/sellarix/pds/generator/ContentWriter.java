package com.sellarix.pds.generator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;

/**
 * Writes a string to a file, replacing its whole content and creating missing parent directories
 * first.
 */
class ContentWriter {

    private final File outputFile;
    private final String content;

    public ContentWriter(File outputFile, String content) {
        this.outputFile = outputFile;
        this.content = content;
    }

    /**
     * Throws an exception if it failed to write the content to file
     *
     * @throws IOException if the file cannot be created or written
     */
    public void writeContentToHarddisk() throws IOException {
        createFileOnHarddisk();

        PrintWriter printWriter = null;

        try {
            // FileWriter uses the platform default charset.
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.outputFile)));
            printWriter.print(this.content);
        } finally {
            // Because close errors are swallowed, a failed final flush can go unreported.
            IOUtils.closeQuietly(printWriter);
        }
    }

    /**
     * Creates a file on Harddrive (Error will be thrown if creation is not possible)
     *
     * @throws IOException
     */
    private void createFileOnHarddisk() throws IOException {
        if (this.outputFile == null) {
            throw new IOException("Output File is not set.");
        }

        Boolean fileExits = outputFile.exists();

        if (!fileExits) {
            // The result of mkdirs is ignored; if it fails, createNewFile throws an IOException
            // instead.
            this.outputFile.getParentFile().mkdirs();
            fileExits = this.outputFile.createNewFile();
        }

        if (!fileExits) {
            throw new IOException("Could not create " + this.outputFile);
        }
    }
}
