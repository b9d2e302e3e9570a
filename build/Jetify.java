// Rewrites an aar built on the old support library (android.support.*) into one on androidx,
// with Jetifier's default mapping. Run by build/android.sh: java -cp <jetifier jars> Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, null, null);
        // args[0] is the input aar and args[1] the output. Each run converts exactly one file, and
        // a missing argument throws ArrayIndexOutOfBoundsException.
        processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}
