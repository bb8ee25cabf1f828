/*
 * Declares a transform that fills an output byte block from an input block.
 */
package unnamed;

interface BlockTransform
{
    void transform(byte[] input, byte[] output);
}
