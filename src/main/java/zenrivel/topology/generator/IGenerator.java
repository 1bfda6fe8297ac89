package zenrivel.topology.generator;

/**
 * Each method returns a complete platform XML document as text.
 */
public interface IGenerator
{
    String generateComplete(float version);

	String generateLine(int i, boolean b);

	String generateRing(int i, boolean b);

	String generateStar(int i, boolean b);

	String generateRandom(float version, int randomSeed);

	String generateStructural(float version, int randomSeed) throws Exception;

	String generateFromFile(float version, String file) throws Exception;

	String generateBarabasiAlbert(float version);
}
