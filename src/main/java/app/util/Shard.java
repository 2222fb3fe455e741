package app.util;

import game.GameScreen;
import script.FeatureTests;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;

/**
 * <p>
 * A single pooled shard mesh.
 * </p>
 */
final class Shard
{
  Mesh mesh = null;
  long spawnTime;
  float velX, velY, velZ;

  Shard(ShardPool shardObj, float[] pos, float[] size, String color)
  {
    // Each shard gets its own Appearance and Material, so applyColors on one shard leaves the
    // others' colors alone.
    mesh = (Mesh)ShardPool.getShardMesh().duplicate();
    Appearance app = new Appearance();
    Material material = new Material();
    material.setShininess(128.0f);
    app.setMaterial(material);
    app.setCompositingMode(FeatureTests.blendCompositing);
    app.setPolygonMode(FeatureTests.polygonMode);
    app.setFog(GameScreen.fog);
    mesh.setAppearance(0, app);

    // Same setup path as reuse through the pool.
    this.init(pos, size, color);
  }

  /**
   * Set all vars and create a new random mesh shard.
   * Called when shard is first created, or when re-using it.
   * 
   * @param pos The center point for the new shards.
   * @param size The size for the new shards.
   * @param color The color for the new shards.
   */
  void init(float[] pos, float[] size, String color)
  {
    ShardPool.applyColors(mesh, color);
    // Scale is half of size on each axis.
    mesh.setScale(size[0] / 2.0f, size[1] / 2.0f, size[2] / 2.0f);
    mesh.setTranslation(pos[0], pos[1], pos[2]);
    this.velX = size[0] * MathUtil.random.nextFloat();
    this.velY = size[1] * MathUtil.random.nextFloat();
    this.velZ = size[2] * MathUtil.random.nextFloat();
    // Velocity per axis ends up from -size/2 up to size/2. Example: size 2 gives -1 to just under
    // 1.
    this.velX -= size[0] / 2.0f;
    this.velY -= size[1] / 2.0f;
    this.velZ -= size[2] / 2.0f;
    mesh.preRotate(MathUtil.random.nextInt(360), 1, 0, 0);
    mesh.preRotate(MathUtil.random.nextInt(360), 0, 1, 0);
    mesh.setPickingEnable(false);
    mesh.setAlphaFactor(1.0f);    
    // updateShards ages the shard from this time.
    this.spawnTime = GameScreen.lastFrameTime;

    // Moves the shard from the free set to the active set before it enters the world.
    ShardPool.getFreeShards().remove(this);
    ShardPool.getActiveShards().put(this, this);
    ShardPool.getWorld().addChild(mesh);
  }

  /**
   * Remove a single shard from the world.
   */
  void remove()
  {
    // Reverse of init: out of the world, then back to the free set for reuse.
    ShardPool.getWorld().removeChild(mesh);
    ShardPool.getActiveShards().remove(this);
    ShardPool.getFreeShards().put(this, this);
  }
}
