/*
 * Lists one string-returning platform generator per topology, with the same method names as
 * Generator. Only generateStructural and generateFromFile declare checked exceptions.
 */
package zenrivel.topology.generator;

public interface IGenerator
{
    String generateComplete(float version);

	String generateLine(int version, boolean allRoutesMode);

	String generateRing(int version, boolean allRoutesMode);

	String generateStar(int version, boolean allRoutesMode);

	String generateRandom(float version, int method);

	String generateStructural(float version, int levels) throws Exception;

	String generateFromFile(float version, String file) throws Exception;

	String generateBarabasiAlbert(float version);
}
