package pflp.util.epsgraphics;

/**
EpsException class extends RuntimeException to provide a customized
exception when certain abnormal conditions occur within the pflp EPS Graphics
package.
*/

public class EpsException extends RuntimeException
{
   /**
    Constructs a EpsException with a specified detail message.
    @param s The detail message
    */
   public EpsException(String s)
   {
      // Unchecked, so callers within the package need not declare or catch it.
      super(s); // pass string to superclass (RuntimeException) constructor
   }
}
