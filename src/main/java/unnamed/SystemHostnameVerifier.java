/*
 * Passes hostname checks to HttpsURLConnection's default verifier, which is captured when this
 * verifier is constructed.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SystemHostnameVerifier implements HostnameVerifier {
   /**
    * Later changes to the default verifier do not reach an instance that already exists.
    */
   private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

   public boolean verify(String hostname, SSLSession session) {
      return this.defaultVerifier.verify(hostname, session);
   }
}
