package app.util;

import java.util.Enumeration;
import java.util.Hashtable;

import game.GameScreen;

import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * <p>
 * Recycling pool for shard meshes, reusing inactive shards instead of allocating new ones.
 * </p>
 */
public final class ShardPool
{
  /**
   * Passed to Material.setColor as the color targets; these match the M3G ambient, diffuse,
   * emissive and specular constants, so every target gets a color.
   */
  private static final int[] colorChannels = { 0x0400, 0x0800, 0x1000, 0x2000 };
  /**
   * One strip of three indices draws exactly one triangle.
   */
  private static int[] stripIndices = { 3 };
  /**
   * Three vertices of a single triangle lying in the y = 0 plane, stored as shorts.
   */
  private static short[] positions = { 0, 0, 0,  1, 0, 0,  0, 0, 1 };
  private static byte[] normals = { 0, 127, 0,  0, 127, 0,  0, 127, 0 };

  private static Mesh shardMesh;
  private static World world;
  
  private static ShardPool instance = new ShardPool();
  /**
   * Both tables use the shard as key and value, so they act as sets; init and remove keep a shard
   * in only one of them.
   */
  private static Hashtable freeShards = new Hashtable();      // Pool of unused shard meshes
  private static Hashtable activeShards = new Hashtable();    // Shard meshes currently in use

  static {
    // Component size 2 matches the short position data; size 1 below matches the byte normals.
    VertexArray positionArray = new VertexArray(positions.length / 3, 3, 2);
    positionArray.set(0, positions.length / 3, positions);
    VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
    normalArray.set(0, normals.length / 3, normals);
    
    VertexBuffer vBuffer = new VertexBuffer();
    // Scale 1.0 with no bias uses the short coordinates unchanged.
    vBuffer.setPositions(positionArray, 1.0f, null);
    vBuffer.setNormals(normalArray);
    TriangleStripArray strips = new TriangleStripArray(0, stripIndices);
    // No appearance here: each Shard sets its own on its duplicate of this mesh.
    shardMesh = new Mesh(vBuffer, strips, null);
  }
  
  /**
   * Constructor.
   */
  protected ShardPool()
  {
    if (ShardPool.instance == null) {
      ShardPool.instance = this;
    }
  }

  /**
   * Update all active shards.
   */
  public static void updateShards()
  {
    if (ShardPool.activeShards.size() <= 0) {
      return;
    }
    
    Shard shard;
    Enumeration items = ShardPool.activeShards.elements();
    long timeDiff;
    float scale;

    // A failure on one shard is reported and the loop goes on with the next one.
    do {
      shard = (Shard)items.nextElement();
      try {
        // Shards older than 2500 ms return to the free pool.
        if ((timeDiff = GameScreen.lastFrameTime - shard.spawnTime) > 2500) {
          shard.remove();        
          continue;
        }

        // probabilistic purge of older shards
        float rand = MathUtil.random.nextFloat();
        // The chance of removal grows with age: at 1250 ms the threshold is 0.5, so a shard goes
        // when rand exceeds about 0.71, roughly 29% per update.
        if (rand * rand > (2500 - timeDiff) / 2500.0f) {
          shard.remove();        
          continue;                
        }
        
        // Example: at 1250 ms the factor is 2 times timeScale; it shrinks as the shard ages. It is
        // at most 1, so a young shard neither grows nor takes an alpha factor above 1.
        scale = Math.min(1.0f, 2500f / timeDiff * GameScreen.timeScale);
        shard.mesh.translate(shard.velX * scale, shard.velY * scale, shard.velZ * scale);
        // Random tumble of -15 to 14 degrees per axis on each update.
        shard.mesh.preRotate(MathUtil.random.nextInt(30) - 15, 1, 0, 0);
        shard.mesh.preRotate(MathUtil.random.nextInt(30) - 15, 0, 1, 0);
        shard.mesh.setAlphaFactor(shard.mesh.getAlphaFactor() * scale);
        shard.mesh.scale(scale, scale, scale);
      } catch (Throwable t) {
        GameScreen.reportException(t);
      }
    } while (items.hasMoreElements());
  }

  /**
   * Clear all active shards.
   */
  public static void clearShards()
  {
    Shard shard;
    Enumeration items = ShardPool.activeShards.elements();

    try {
      do {
        shard = (Shard)items.nextElement();
        // remove already drops the shard from activeShards; the clear below covers any shard it
        // skipped.
        shard.remove();        
      } while (true);
    } catch (Throwable t) {
    }

    ShardPool.activeShards.clear();
  }

  /**
   * Add one or more shards.
   * 
   * @param pos The center point for the new shards.
   * @param size The size for the new shards.
   * @param color The color for the new shards.
   */
  public static void spawnShards(float[] pos, float[] size, String color)
  {
    Shard shard;
    // Cached before any Shard.init, which adds meshes through getWorld.
    world = GameScreen.world;

    // Spawns between 6 and fps + 8 shards. Example: at fps 20 this is 6 to 28, with a cap of 80
    // active.
    int shardCount = MathUtil.random.nextInt(GameScreen.fps + 3) + 6;
    int max = GameScreen.fps << 2;  // max number of shards to spawn
    if (shardCount + ShardPool.activeShards.size() > max) {
      // Frees enough shards to stay under the cap; Hashtable order is not spawn order, so which
      // shards go is arbitrary.
      Enumeration items = ShardPool.activeShards.elements();
      int count = shardCount + ShardPool.activeShards.size() - max;
      System.out.println("Too many shards, removing " + count);
      try {
        while (count-- > 0) {
          shard = (Shard)items.nextElement();
          shard.remove();
        }
      } catch (Throwable t) {
      }
    }    
    
    while (shardCount-- > 0) {
      // init moves the reused shard out of freeShards, so the next pass takes a different one.
      if (ShardPool.freeShards.size() > 0) {
        Enumeration items = ShardPool.freeShards.elements();
        shard = (Shard)items.nextElement();
        shard.init(pos, size, color);
      } else {
        shard = new Shard(instance, pos, size, color);
      }
    }
  }

  /**
   * Get the shared shard mesh.
   * 
   * @return The shared shard mesh.
   */
  static Mesh getShardMesh()
  {
    return ShardPool.shardMesh;
  }

  /**
   * Apply a random color to a mesh.
   * 
   * @param mesh Mesh to apply color to.
   * @param color Color, in string hex format, like 330bff, or if undefined, apply a random color. 
   */
  static void applyColors(Mesh mesh, String color)
  {
    Material matObj = mesh.getAppearance(0).getMaterial();
    int hexColor = 0;
    if (color != null) {
      // A non-hex string throws NumberFormatException out of this method.
      hexColor = Integer.parseInt(color, 16);
    }    
    // brightChannel picks one of the three bytes, the first being the most significant.
    int brightChannel = MathUtil.random.nextInt(3);
    int swap = MathUtil.random.nextInt(2);
    for (int i = 0; i < ShardPool.colorChannels.length; i++) {
      if (color != null) {
        matObj.setColor(ShardPool.colorChannels[i], hexColor);
        continue;
      }

      // Without swap, one byte is bright (208 to 223) and the others dim (48 to 63); swap inverts
      // this. Example: brightChannel 1, swap 0 gives something like 0x35D53A.
      int channelColor = 0;
      for (int swatch = 0; swatch < 3; swatch++) {
        channelColor <<= 8;
        if (swap == 0) {
          if (swatch == brightChannel) {
            channelColor += 208 + MathUtil.random.nextInt(16);
          } else {
            channelColor += 48 + MathUtil.random.nextInt(16);
          }
        } else {
          if (swatch == brightChannel) {
            channelColor += 48 + MathUtil.random.nextInt(16);
          } else {
            channelColor += 208 + MathUtil.random.nextInt(16);
          }          
        }
      }
      matObj.setColor(ShardPool.colorChannels[i], channelColor);
    }    
  }

  /**
   * Get the pool of unused shards.
   * 
   * @return Pool of unused shard meshes.
   */
  static Hashtable getFreeShards()
  {
    return ShardPool.freeShards;
  }

  /**
   * Get the pool of active shards.
   * 
   * @return Pool of active shard meshes.
   */
  static Hashtable getActiveShards()
  {
    return ShardPool.activeShards;
  }

  /**
   * Get the game world.
   * 
   * @return Game world.
   */
  static World getWorld()
  {
    return ShardPool.world;
  }
}
