package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.exceptions.PaCherryPickException;

import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts staged files from the fallback source encoding (cp1252) to the
 * target encoding specified in the project configuration (pa_config_project.json).
 */
public final class PaCodepageConverter {

    private static final Logger logger = LoggerFactory.getLogger(PaCodepageConverter.class);

    private static final String PROJECT_CONFIG_FILE = "pa_config_project.json";
    private static final String SOURCECODEPAGE_KEY = "sourcecodepage";
    private static final String DEFAULT_CODEPAGE = "cp1252";
    /** Fallback source encoding assumed for staged files: Windows-1252 (Western Europe). */
    private static final Charset SOURCE_FALLBACK_CHARSET = Charset.forName(DEFAULT_CODEPAGE);
    /** Only files under this folder are eligible for codepage conversion. */
    private static final String SOURCE_DIR = "src";

    private PaCodepageConverter() {
    }

    /**
     * Converts staged files (added and modified) to the target encoding from
     * the project configuration. The resulting content is re-staged in the git
     * index. Binary files, files outside the source folder and file types that
     * must remain UTF-8 are left untouched. If no files are converted, nothing
     * is staged by the converter.
     *
     * @param git the git handle of the repository
     * @throws GitAPIException if the git status cannot be calculated
     * @throws IOException     on file system errors
     */
    public static void convertStagedFiles(Git git) throws GitAPIException, IOException {
        Repository repository = git.getRepository();
        Path workTree = repository.getWorkTree().toPath();
        Charset targetCharset = resolveTargetCharset(workTree);
        boolean converted = false;
        // Only added and changed entries are visited; deleted, untracked and unstaged files are
        // never touched.
        for (String relativePath : stagedFiles(git)) {
            if (convertFile(workTree, relativePath, targetCharset)) {
                // Each converted file is re-staged immediately so the index holds the rewritten
                // bytes rather than the originally staged content.
                git.add().addFilepattern(relativePath).call();
                converted = true;
                logger.debug("Converted {} to target encoding {}.", relativePath, targetCharset.name());
            }
        }
        if (converted) {
            logger.info("Converted file(s) to target encoding {}.", targetCharset.name());
        }
    }

    /**
     * Resolves the target codepage from the project configuration of the given
     * commit's tree. If the config file (or key) is absent or invalid,
     * {@value #DEFAULT_CODEPAGE} is used. Does not modify the working tree nor
     * the git index.
     *
     * @param commit the commit whose tree is searched for the config file
     * @param repo   the repository
     * @return the target charset, or cp1252 as default
     * @throws IOException on git errors
     */
    public static Charset resolveCharsetFromCommit(RevCommit commit, Repository repo) throws IOException {
        RevCommit fullCommit = commit;
        // A RevCommit that has not been parsed has no raw buffer and no tree; parsing it through a
        // short-lived RevWalk makes getTree() usable below.
        if (fullCommit.getRawBuffer() == null) {
            try (RevWalk revWalk = new RevWalk(repo)) {
                fullCommit = revWalk.parseCommit(commit);
            }
        }
        // TreeWalk.forPath returns null when the path is absent from the tree, which is handled as
        // "no config" rather than an error.
        try (TreeWalk treeWalk = TreeWalk.forPath(repo, PROJECT_CONFIG_FILE, fullCommit.getTree())) {
            if (treeWalk == null) {
                logger.debug("No {} found in commit {}, defaulting to {}.", PROJECT_CONFIG_FILE, fullCommit.getName(), DEFAULT_CODEPAGE);
                return Charset.forName(DEFAULT_CODEPAGE);
            }
            ObjectLoader loader = repo.open(treeWalk.getObjectId(0));
            String json = new String(loader.getBytes(), StandardCharsets.UTF_8);
            try {
                Object parsed = new JSONParser().parse(json);
                if (parsed instanceof JSONObject) {
                    Object codepage = ((JSONObject) parsed).get(SOURCECODEPAGE_KEY);
                    // A blank or non-string value falls back to the default instead of failing
                    // Charset.forName.
                    if (codepage instanceof String && !((String) codepage).trim().isEmpty()) {
                        try {
                            return Charset.forName((String) codepage);
                        } catch (IllegalArgumentException e) {
                            logger.warn("Unsupported codepage '{}' in {} of commit {}, defaulting to {}.",
                                    codepage, PROJECT_CONFIG_FILE, fullCommit.getName(), DEFAULT_CODEPAGE);
                            return Charset.forName(DEFAULT_CODEPAGE);
                        }
                    }
                }
            } catch (ParseException e) {
                logger.warn("Could not parse {} from commit {}, defaulting to {}.",
                        PROJECT_CONFIG_FILE, fullCommit.getName(), DEFAULT_CODEPAGE, e);
                return Charset.forName(DEFAULT_CODEPAGE);
            }
            // Reached when the root is not an object, or the key is missing, not a string, or
            // blank.
            return Charset.forName(DEFAULT_CODEPAGE);
        }
    }

    /**
     * Resolves the target codepage from the project configuration in the
     * working tree. If the config file (or key) is absent or invalid,
     * {@value #DEFAULT_CODEPAGE} is used.
     *
     * @param git the git handle of the repository
     * @return the target charset from pa_config_project.json
     */
    public static Charset resolveTargetCharset(Git git) {
        Path workTree = git.getRepository().getWorkTree().toPath();
        return resolveTargetCharset(workTree);
    }

    private static Charset resolveTargetCharset(Path workTree) {
        String codepage = DEFAULT_CODEPAGE;
        Path configFile = workTree.resolve(PROJECT_CONFIG_FILE);
        if (Files.isRegularFile(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                Object parsed = new JSONParser().parse(reader);
                if (!(parsed instanceof JSONObject)) {
                    logger.warn("{} does not contain a JSON object at root level, defaulting to {}.", configFile, DEFAULT_CODEPAGE);
                } else {
                    Object configured = ((JSONObject) parsed).get(SOURCECODEPAGE_KEY);
                    if (configured instanceof String && !((String) configured).trim().isEmpty()) {
                        codepage = (String) configured;
                    }
                }
            } catch (IOException | ParseException e) {
                logger.warn("Could not read {} from {}, defaulting to {}.",
                        SOURCECODEPAGE_KEY, configFile, DEFAULT_CODEPAGE, e);
            }
        }
        try {
            // Charset.forName throws IllegalArgumentException for both illegal and unsupported
            // names, so an invalid name in the config falls back to cp1252 instead of aborting the
            // conversion.
            return Charset.forName(codepage);
        } catch (IllegalArgumentException e) {
            logger.warn("Unsupported codepage '{}', defaulting to {}.", codepage, DEFAULT_CODEPAGE);
            return Charset.forName(DEFAULT_CODEPAGE);
        }
    }

    private static List<String> stagedFiles(Git git) throws GitAPIException {
        Status status = git.status().call();
        List<String> files = new ArrayList<>();
        // Added and changed sets are disjoint in the status, so no path is converted twice.
        files.addAll(status.getAdded());
        files.addAll(status.getChanged());
        // Paths that also have unstaged edits are skipped, since re-staging them would stage
        // those edits as well.
        files.removeAll(status.getModified());
        return files;
    }

    private static boolean convertFile(Path workTree, String relativePath, Charset targetCharset)
            throws PaCherryPickException, IOException {
        // Paths come from git status and use '/' separators relative to the work tree, so "src/"
        // matches only the top-level folder.
        if (!isInSourceDir(relativePath)) {
            logger.debug("Skipping {} - outside the {}/ folder.", relativePath, SOURCE_DIR);
            return false;
        }
        if (isAlwaysUtf8(relativePath)) {
            logger.debug("Skipping {} - file type must remain UTF-8.", relativePath);
            return false;
        }
        Path filePath = workTree.resolve(relativePath);
        if (!Files.isRegularFile(filePath)) {
            logger.debug("Skipping {} - not a regular file.", filePath);
            return false;
        }
        // An empty file passes every check and encodes to an empty array, so it is left unchanged.
        byte[] raw = Files.readAllBytes(filePath);
        // The BOM is removed before decoding, so a converted file is written without it even when
        // the target is UTF-8.
        raw = stripUtf8Bom(raw);
        // A single NUL byte marks the file as binary; text encoded as UTF-16 is therefore skipped
        // rather than converted.
        if (isBinary(raw)) {
            logger.debug("Skipping {} - binary file.", filePath);
            return false;
        }
        String sourceText = decodeSourceText(raw, filePath);
        byte[] newBytes = encode(sourceText, targetCharset, filePath);
        // Byte-identical output means the file already matches the target, so it is neither
        // rewritten nor re-staged; comparing against the BOM-stripped bytes means a file that
        // differs only by its leading BOM is also left alone.
        if (Arrays.equals(newBytes, raw)) {
            return false;
        }
        Files.write(filePath, newBytes);
        return true;
    }

    /**
     * Decodes the raw bytes of a file. The bytes are first decoded strictly as
     * UTF-8; if that fails, they are decoded strictly as the fallback source
     * encoding (cp1252). A UTF-8 decode whose result contains C1 control
     * characters (U+0080–U+009F) is treated as ambiguous and rejected rather
     * than guessed at.
     *
     * @param raw      the file contents without a UTF-8 BOM
     * @param filePath the file (context for error messages)
     * @return the decoded text
     * @throws PaCherryPickException if the bytes are neither valid UTF-8 nor cp1252, or if the UTF-8 decode is ambiguous
     */
    private static String decodeSourceText(byte[] raw, Path filePath) throws PaCherryPickException {
        // UTF-8 is tried first because a strict UTF-8 decode rarely succeeds on cp1252 text
        // containing bytes above 0x7F, while cp1252 decodes almost any byte sequence; reversing
        // the order would misread UTF-8 files as cp1252.
        String utf8Text = decodeStrict(raw, StandardCharsets.UTF_8);
        if (utf8Text == null) {
            // Strict cp1252 still fails on the few bytes it leaves undefined, which is the only
            // way this fallback can return null.
            String fallback = decodeStrict(raw, SOURCE_FALLBACK_CHARSET);
            if (fallback == null) {
                throw new PaCherryPickException(String.format(
                        "File %s is neither valid UTF-8 nor %s.", filePath, SOURCE_FALLBACK_CHARSET.name()));
            }
            return fallback;
        }
        // Valid UTF-8 that yields U+0080–U+009F usually means the file was double-encoded or is
        // really cp1252 that happens to be well-formed UTF-8; converting would silently corrupt
        // it, so the file is rejected instead.
        if (containsC1Control(utf8Text)) {
            throw new PaCherryPickException(String.format(
                    "File %s has an ambiguous encoding (decodes as UTF-8 but contains C1 control characters); convert it manually.",
                    filePath));
        }
        return utf8Text;
    }

    private static String decodeStrict(byte[] raw, Charset charset) {
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return decoder.decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    private static byte[] encode(String text, Charset targetCharset, Path filePath) throws PaCherryPickException {
        // REPORT makes unmappable characters fail loudly instead of being replaced with '?', which
        // would lose data silently.
        CharsetEncoder encoder = targetCharset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            ByteBuffer buffer = encoder.encode(CharBuffer.wrap(text));
            // The encoded buffer may be backed by a larger array, so only the remaining bytes are
            // copied.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        } catch (CharacterCodingException e) {
            // The encoder exception only reports the first failure, so the text is rescanned to
            // list every distinct unmappable character with its position; if none is found, the
            // original exception message is used.
            List<String> unmappable = findUnmappableCodePoints(text, targetCharset);
            if (!unmappable.isEmpty()) {
                throw new PaCherryPickException(String.format(
                        "File %s cannot be encoded as %s. The following characters are not representable: %s",
                        filePath, targetCharset.name(), String.join("; ", unmappable)));
            }
            throw new PaCherryPickException(String.format(
                    "File %s cannot be encoded as %s: %s", filePath, targetCharset.name(), e.getMessage()));
        }
    }

    private static boolean isInSourceDir(String relativePath) {
        return relativePath.startsWith(SOURCE_DIR + "/");
    }

    /** Whether the file type must always remain UTF-8, independent of the target codepage. */
    public static boolean isAlwaysUtf8(String relativePath) {
        // Lower-casing the whole path makes ".XML" and ".Lic" match as well; toLowerCase uses the
        // default locale.
        String lower = relativePath.toLowerCase();
        return lower.endsWith(".xml") || lower.endsWith(".lic");
    }

    private static byte[] stripUtf8Bom(byte[] raw) {
        // The mask converts signed Java bytes to 0–255 before comparing with EF BB BF; files
        // shorter than three bytes are returned unchanged.
        if (raw.length >= 3 && (raw[0] & 0xFF) == 0xEF && (raw[1] & 0xFF) == 0xBB && (raw[2] & 0xFF) == 0xBF) {
            return Arrays.copyOfRange(raw, 3, raw.length);
        }
        return raw;
    }

    private static boolean isBinary(byte[] raw) {
        for (byte b : raw) {
            if (b == 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text contains C1 control characters (U+0080–U+009F), which are not expected in source text. */
    private static boolean containsC1Control(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Comparing chars is enough here because C1 controls are in the BMP, so surrogate
            // halves never fall in this range.
            if (c >= 0x80 && c <= 0x9F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the code points of {@code text} that the target charset cannot
     * encode, each with its location (1-based) and the offending character.
     */
    private static List<String> findUnmappableCodePoints(String text, Charset targetCharset) {
        CharsetEncoder encoder = targetCharset.newEncoder();
        List<String> unmappable = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        int line = 1;
        int column = 1;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String cpStr = new String(Character.toChars(cp));
            // seen.add runs only for unmappable code points and reports each one once, at its
            // first occurrence, so a character repeated throughout a file produces a single entry.
            if (!encoder.canEncode(cpStr) && seen.add(cp)) {
                unmappable.add(String.format("U+%04X ('%s') at line %d, column %d", cp, cpStr, line, column));
            }
            // Only '\n' starts a new line; in CRLF text the '\r' counts as one column, and columns
            // count code points, so a surrogate pair advances the column by one.
            if (cp == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
            i += Character.charCount(cp);
        }
        return unmappable;
    }
}
