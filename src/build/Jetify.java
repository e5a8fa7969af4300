import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Rewrites android.support.* references to androidx.* in each AAR or JAR given on the command
 * line (arguments may be path lists), in place, as Gradle's android.enableJetifier=true does.
 * Run by maven-antrun-plugin as a single-file source program (java Jetify.java ...).
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false,  // reversedMode
                false,  // rewritingSupportLib
                true,   // useFallbackIfTypeIsMissing
                false,  // allowAmbiguousPackages
                false,  // stripSignatures
                null,   // dataBindingVersion
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String arg : args) {
            for (String path : arg.split(File.pathSeparator)) {
                if (path.isEmpty()) {
                    continue;
                }
                File in = new File(path);
                File out = new File(in.getParentFile(), "jetified-" + in.getName());
                processor.transform2(Set.of(new FileMapping(in, out)), true /* copyUnmodifiedLibsAlso */, false);
                Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + in.getName());
            }
        }
    }
}
